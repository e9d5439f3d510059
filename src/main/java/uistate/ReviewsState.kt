package uistate

sealed class ReviewsState {
    object Loading : ReviewsState()

    /** Loading again while the loaded reviews stay on screen. */
    object Refreshing : ReviewsState()

    object Loaded : ReviewsState()

    data class Error(val error: Throwable) : ReviewsState()
}

sealed class ReviewsEvent {
    object ShowError : ReviewsEvent()

    /** The list should load again. */
    object Retry : ReviewsEvent()
}
