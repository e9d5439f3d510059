package otp

/** A code as the user typed it; a valid one has six digits. */
data class OtpCode(val value: String) {
    val isValid: Boolean
        get() = value.length == 6 && value.all(Char::isDigit)
}
