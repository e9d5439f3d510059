package app.verification

/** The phone verification's state: a code being sent or checked, and how that ended. */
sealed class UiState {
    object Idle : UiState()
    object Sending : UiState()
    object Verifying : UiState()
    object Success : UiState()
    data class Error(val throwable: Throwable) : UiState()
    data class SendError(val throwable: Throwable) : UiState()
}
