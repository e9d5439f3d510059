/*
 * Runs phone verification by one-time code: it sends a code, verifies the code the user enters
 * and, for sign-in, exchanges the returned token for a session, while timers decide when a resend
 * is allowed. `requestCode` leads to `sendCode`, and on success the resend countdown starts.
 * `submitCode` and `submitCodeIfValid` lead to `verifyCode`, which branches on the verification
 * type, and `SIGN_IN` continues into `signInWithCredentials`. Every chain observes on the main
 * thread, so the LiveData `value` setters run there. Progress and errors go through `uiState`, and
 * one-shot outcomes are wrapped in `Event`.
 */
package app.verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import content.VerificationType
import errors.AlreadyVerifiedException
import fj.SingleEvent as Event
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import nl.selsaren.gohere.network.OtpApi
import otp.OtpCode
import repositories.AuthRepository
import repositories.MessagingRepository
import requests.SendCodeRequest
import requests.VerifyCodeRequest
import java.util.concurrent.TimeUnit

/**
 * Each async operation keeps its own handle, and onCleared passes all five handles to dispose() when the
 * view model goes away.
 */
class VerificationViewModel(
        private val otpApi: OtpApi,
        private val authRepository: AuthRepository,
        private val messagingRepository: MessagingRepository) : ViewModel() {
    /**
     * Starts at `Idle`; each public entry point sets it first and async results overwrite it
     * later.
     */
    private val uiState = MutableLiveData<UiState>(UiState.Idle)
    private val canResend = MutableLiveData<Boolean>()
    private val countdownSeconds = MutableLiveData<Int>()
    private val registrationPassed = MutableLiveData<Event<Boolean>>()
    private val signInPassed = MutableLiveData<Event<Boolean>>()
    private val signInResult = MutableLiveData<Event<String>>()
    private val phoneChangeResult = MutableLiveData<Event<String>>()
    private val registrationResult = MutableLiveData<Event<String>>()

    /**
     * These start as already-disposed handles, so each field is non-null before its first request.
     * The first dispose() call in each method therefore always has a handle to act on.
     */
    private var verifyJob: Disposable = Disposable.disposed()
    private var sendCodeJob: Disposable = Disposable.disposed()
    private var signInJob: Disposable = Disposable.disposed()
    private var initialTimerJob: Disposable = Disposable.disposed()
    private var countdownJob: Disposable = Disposable.disposed()

    init {
        // Resending is blocked from the moment the view model exists until the initial window
        // ends.
        startInitialTimer()
    }
    private fun startInitialTimer() {
        canResend.value = false
        initialTimerJob.dispose()
        // `interval` emits 0 after one second, and `takeUntil` passes the value 15 before
        // completing, so `canResend` turns true about 16 seconds after the start.
        initialTimerJob =
                Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .takeUntil { it >= RESEND_WINDOW_IN_SECONDS }
                        .subscribeBy(
                                onComplete = {
                                    canResend.value = true
                                    countdownJob.dispose()
                                }
                        )
    }

    private fun startCountdown() {
        canResend.value = false
        // The countdown takes over from the initial timer, whose end would allow a resend early.
        initialTimerJob.dispose()
        countdownJob.dispose()
        // Tick 0 publishes 90 remaining seconds and tick 1 publishes 89; tick 90 publishes 0 and
        // then completes, so the whole countdown lasts about 91 seconds.
        countdownJob =
                Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .takeUntil { it >= RESEND_CD_IN_SECONDS }
                        .subscribeBy(
                                onComplete = {
                                    countdownSeconds.value = 0
                                    canResend.value = true
                                    countdownJob.dispose()
                                },
                                onNext = {
                                    countdownSeconds.value = RESEND_CD_IN_SECONDS - it.toInt()
                                }
                        )
    }

    val canResendLive: LiveData<Boolean>
        get() = canResend
    val countdownSecondsLive: LiveData<Int>
        get() = countdownSeconds
    val uiStateLive: LiveData<UiState>
        get() = uiState
    val signInPassedLive: LiveData<Event<Boolean>>
        get() = signInPassed

    val signInResultLive: LiveData<Event<String>>
        get() = signInResult
    val registrationPassedLive: LiveData<Event<Boolean>>
        get() = registrationPassed

    val registrationResultLive: MutableLiveData<Event<String>>
        get() = registrationResult
    val phoneChangeResultLive: MutableLiveData<Event<String>>
        get() = phoneChangeResult
    /**
     * Disposing the previous job first means that only the latest submitted code can report a
     * result.
     */
    private fun verifyCode(otp: VerifyCodeRequest, verificationType: VerificationType) {
        verifyJob.dispose()
        verifyJob =
                otpApi.verifyPhoneWithCode(otp)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                {
                                    // An `AlreadyVerifiedException` on the error path counts as a
                                    // success: it signals `signInPassed` and sets `Success`
                                    // instead of `Error`.
                                    if (it is AlreadyVerifiedException) {
                                        signInPassed.value = Event(true)
                                        uiState.value = UiState.Success
                                    } else uiState.value = UiState.Error(it)
                                },
                                {
                                    // Only `REGISTRATION` and `PHONE_CHANGE` publish the token
                                    // directly; other types set no result here.
                                    when (verificationType) {
                                        VerificationType.REGISTRATION -> {
                                            signInPassed.value = Event(true)
                                            registrationResult.value = Event(it.token)
                                        }
                                        VerificationType.PHONE_CHANGE -> phoneChangeResult.value = Event(it.token)
                                        VerificationType.SIGN_IN -> {
                                            // The verification token is passed as the password.
                                            // `uiState` stays `Verifying` until the sign-in chain
                                            // sets an error or a result.
                                            signInWithCredentials(otp.phoneNumber, it.token)
                                        }

                                        else -> {}
                                    }
                                }
                        )
    }

    private fun signInWithCredentials(phone: String, password: String) {
        signInJob.dispose()
        // `zipWith` emits only after both `signIn` and `pushToken` succeed, so a push-token
        // failure fails the whole sign-in. The token value itself is discarded.
        signInJob =
                authRepository
                        .signIn(phone, password)
                        .zipWith(messagingRepository.pushToken()) { result, _ -> result }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                { uiState.value = UiState.Error(it) },
                                { signInResult.value = Event(it) }
                        )
    }

    private fun sendCode(otpCredentials: SendCodeRequest) {
        sendCodeJob.dispose()
        sendCodeJob =
                otpApi.sendVerificationCode(otpCredentials)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                { uiState.value = UiState.SendError(it) },
                                {
                                    // A successful send clears `Sending`, signals both the
                                    // registration and sign-in flows, and then restarts the resend
                                    // countdown.
                                    uiState.value = UiState.Idle
                                    registrationPassed.value = Event(true)
                                    signInPassed.value = Event(true)
                                    startCountdown()
                                }
                        )
    }

    fun requestCode(phone: String) {
        // `Sending` is set before the request so the UI reflects it at once; a failure turns it
        // into `SendError`.
        uiState.value = UiState.Sending
        val otpCredentials = SendCodeRequest(phone)
        sendCode(otpCredentials)
    }

    fun submitCode(code: OtpCode, phoneNumber: String, verificationType: VerificationType) {
        // No validity check happens here, so any code is sent to the server.
        uiState.value = UiState.Verifying
        val otp = VerifyCodeRequest(phoneNumber, code.value)
        verifyCode(otp, verificationType)
    }

    fun submitCodeIfValid(code: OtpCode, phoneNumber: String, verificationType: VerificationType) {
        //Reset state
        uiState.value = UiState.Idle
        if (code.isValid) {
            uiState.value = UiState.Verifying
            val otp = VerifyCodeRequest(phoneNumber, code.value)
            verifyCode(otp, verificationType)
        }
    }

    override fun onCleared() {
        super.onCleared()
        verifyJob.dispose()
        sendCodeJob.dispose()
        signInJob.dispose()
        initialTimerJob.dispose()
        countdownJob.dispose()
    }

    companion object {
        /**
         * Length of the first resend block, in seconds, compared against the `interval` tick
         * count.
         */
        private const val RESEND_WINDOW_IN_SECONDS = 15L
        /**
         * Length of the countdown after each successful send, in seconds; it is also the first
         * value shown by `countdownSeconds`.
         */
        private const val RESEND_CD_IN_SECONDS = 90
    }
}
