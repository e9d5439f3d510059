package state

/** How an update goes: loading, then success or error. */
sealed class UpdateState {
    object Loading : UpdateState()
    object Success : UpdateState()
    data class Error(val throwable: Throwable) : UpdateState()

    companion object {
        fun loading(): UpdateState = Loading
        fun success(): UpdateState = Success
        fun error(throwable: Throwable): UpdateState = Error(throwable)
    }
}
