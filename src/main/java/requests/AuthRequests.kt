package requests

data class SendCodeRequest(val phoneNumber: String)

data class VerifyCodeRequest(val phoneNumber: String, val code: String)

/** The password of a phone number is the token that its verification gave. */
data class SignInRequest(val phoneNumber: String, val password: String)

data class PasswordResetRequest(val email: String)
