/*
 * The states of a loading screen: loading, content, or an error.
 */
package ui

sealed class UiState {
    object Content : UiState()

    object Loading : UiState()

    data class Error(val error: Throwable) : UiState()
}
