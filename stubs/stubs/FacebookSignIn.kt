// Stand-in for the Facebook sign-in, which can't be had here (no Facebook app, account or service):
// it answers every sign-in with "not available here".
package stubs

object FacebookSignIn {
    fun signIn(onError: (Throwable) -> Unit) {
        onError(UnsupportedOperationException("Facebook sign-in is not available here"))
    }
}
