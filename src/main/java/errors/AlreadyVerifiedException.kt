package errors

/** The server's answer to a code sent for a phone number that is verified already. */
class AlreadyVerifiedException(cause: Throwable) : RuntimeException("The phone number is verified already", cause)
