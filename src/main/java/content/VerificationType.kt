package content

/** What a verified phone number is for; the verification's token is used as each type needs. */
enum class VerificationType {
    REGISTRATION,
    PHONE_CHANGE,
    SIGN_IN,
    /** A verification that only confirms the number; its token is not used further. */
    PHONE_CONFIRMATION,
}
