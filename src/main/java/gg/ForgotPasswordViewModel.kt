/*
 * Holds forgot-password state as LiveData. Typing updates sendEnabled from email validity, and
 * sendResetEmail sets Loading, runs the repository call on the io scheduler and handles its result
 * on the main thread. A ValidationException returns the state to Ready and may publish email field
 * errors, any other error becomes Error, and completion returns to Idle and emits a one-shot
 * resetSent event. One disposable tracks the current request and is disposed when the view model
 * is cleared.
 */
package gg

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import fj.SingleEvent
import fj.isValidEmail
import app.content.EmailFieldState
import io.reactivex.rxjava3.kotlin.subscribeBy
import sf.ValidationException
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import repositories.AuthRepository

class ForgotPasswordViewModel(private val authRepository: AuthRepository) : ViewModel() {

    private val _uiState = MutableLiveData<ForgotPasswordState>(ForgotPasswordState.Idle)
    val uiState: LiveData<ForgotPasswordState> get() = _uiState

    private val _emailError = MutableLiveData<EmailFieldState>()
    val emailError: LiveData<EmailFieldState> get() = _emailError

    private val _sendEnabled = MutableLiveData(false)
    val sendEnabled: LiveData<Boolean> get() = _sendEnabled

    private val _resetSent = MutableLiveData<SingleEvent<Boolean>>()
    val resetSent: LiveData<SingleEvent<Boolean>> get() = _resetSent

    /**
     * Starts already disposed, so the first dispose() in requestPasswordReset does nothing.
     */
    private var disposable: Disposable = Disposable.disposed()

    override fun onCleared() {
        super.onCleared()
        disposable.dispose()
    }

    fun sendResetEmail(email: String) {
        _uiState.value = ForgotPasswordState.Loading
        requestPasswordReset(email)
    }

    fun onEmailChanged(email: String) {
        _sendEnabled.value = email.isValidEmail()
    }

    private fun requestPasswordReset(email: String) {
        // Disposing first cancels any earlier request still in flight, so only the latest request
        // updates state.
        disposable.dispose()
        disposable = authRepository.sendPasswordResetEmail(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    if (throwable is ValidationException) {
                        _uiState.value = ForgotPasswordState.Ready
                        showEmailErrors(throwable)
                    } else {
                        _uiState.value = ForgotPasswordState.Error(throwable)
                    }
                },
                onComplete = {
                    _uiState.value = ForgotPasswordState.Idle
                    _resetSent.value = SingleEvent(true)
                }
            )
    }

    private fun showEmailErrors(exception: ValidationException) {
        exception
            .fieldErrors("email")
            ?.takeIf { it.isNotEmpty() }
            ?.let { errors -> _emailError.value = EmailFieldState.InvalidEmail(errors) }
    }
}
