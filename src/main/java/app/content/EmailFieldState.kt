package app.content

/** An error to show on an email field. */
sealed class EmailFieldState {
    open val message: String? get() = null

    object EmailRequired : EmailFieldState()

    /** The server's messages for an address it refused. */
    data class InvalidEmail(val errors: List<String>) : EmailFieldState()
}
