/*
 * The forgot-password screen's states: idle, ready, loading, or failed with its cause.
 */
package gg

sealed class ForgotPasswordState {
    object Idle : ForgotPasswordState()
    object Ready : ForgotPasswordState()
    object Loading : ForgotPasswordState()
    data class Error(val throwable: Throwable) : ForgotPasswordState()
}
