// The sign-in endpoints of the backend's stand-in (see StubServer): codes sent to phone numbers,
// their verification, sign-in and password reset. No SMS can be sent: a code is printed to the log.
package stubs

import nl.selsaren.gohere.network.SignInResponse
import nl.selsaren.gohere.network.VerifyCodeResponse
import requests.PasswordResetRequest
import requests.SendCodeRequest
import requests.SignInRequest
import requests.VerifyCodeRequest
import java.util.UUID
import kotlin.random.Random

internal fun StubServer.installAuthRoutes() {
    route("POST", "/otp/send") { call ->
        val phone = call.body(SendCodeRequest::class.java).phoneNumber
        if (!phone.matches(Regex("\\+?[0-9]{6,15}"))) throw StubServer.HttpError(422, mapOf("message" to "Not a phone number"))
        val code = Random.nextInt(1_000_000).toString().padStart(6, '0')
        state.otpCodes[phone] = code
        println("Stub server: the verification code for $phone is $code")
    }
    route("POST", "/otp/verify") { call ->
        val request = call.body(VerifyCodeRequest::class.java)
        val sent = state.otpCodes[request.phoneNumber]
        when {
            sent == null && request.phoneNumber in state.verifiedPhones ->
                throw StubServer.HttpError(409, mapOf("message" to "The number is verified already"))
            sent == null || sent != request.code -> throw StubServer.HttpError(422, mapOf("message" to "Wrong code"))
        }
        state.otpCodes.remove(request.phoneNumber)
        state.verifiedPhones += request.phoneNumber
        VerifyCodeResponse(UUID.randomUUID().toString().also { state.verifyTokens[it] = request.phoneNumber })
    }
    route("POST", "/auth/sign-in") { call ->
        val request = call.body(SignInRequest::class.java)
        if (state.verifyTokens.remove(request.password) != request.phoneNumber) {
            throw StubServer.HttpError(401, mapOf("message" to "Wrong phone number or password"))
        }
        val userId = state.phoneUsers.getOrPut(request.phoneNumber) {
            state.newId("user").also { state.users[it] = StubState.UserRecord(it, request.phoneNumber, it) }
        }
        SignInResponse(userId, UUID.randomUUID().toString().also { state.tokens[it] = userId })
    }
    route("POST", "/auth/password-reset") { call ->
        val email = call.body(PasswordResetRequest::class.java).email
        val error = when {
            !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) -> "Enter a valid email address"
            state.users.values.none { it.email.equals(email, ignoreCase = true) } -> "No account uses this email address"
            else -> null
        }
        if (error != null) throw StubServer.HttpError(422, mapOf("errors" to mapOf("email" to listOf(error))))
        state.passwordResets += email
    }
}
