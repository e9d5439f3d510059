package app.verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import content.VerificationType
import errors.AlreadyVerifiedException
import events.Event
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import nl.selsaren.gohere.network.OtpApi
import otp.OtpCode
import repositories.AuthRepository
import repositories.MessagingRepository
import requests.SendCodeRequest
import requests.VerifyCodeRequest
import java.util.concurrent.TimeUnit

/**
 * Each async operation keeps its own handle, and onCleared passes all five handles to f() when the
 * view model goes away.
 */
class VerificationViewModel(
        private val otpApi: OtpApi,
        private val authRepository: AuthRepository,
        private val messagingRepository: MessagingRepository) : ViewModel() {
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
     * The first f() call in each method therefore always has a handle to act on.
     */
    private var verifyJob: Disposable = Disposables.disposed()
    private var sendCodeJob: Disposable = Disposables.disposed()
    private var signInJob: Disposable = Disposables.disposed()
    private var initialTimerJob: Disposable = Disposables.disposed()
    private var countdownJob: Disposable = Disposables.disposed()

    init {
        // The resend gate starts counting as soon as the view model is created, not when a code is
        // first sent.
        startInitialTimer()
    }
    private fun startInitialTimer() {
        canResend.n(false)
        initialTimerJob.f()
        initialTimerJob =
                Observable.interval(1, TimeUnit.SECONDS)
                        .X(AndroidSchedulers.mainThread())
                        .s0 { it: Long -> it >= RESEND_WINDOW_IN_SECONDS }
                        .subscribeBy(
                                onComplete = {
                                    canResend.n(true)
                                    countdownJob.f()
                                }
                        )
    }

    private fun startCountdown() {
        canResend.n(false)
        countdownJob.f()
        // interval emits 0 after one second, then 1, 2 and so on. Tick 0 posts 90 and tick 30
        // posts 60. On completion the shown value goes to 0 and resend is allowed again.
        countdownJob =
                Observable.interval(1, TimeUnit.SECONDS)
                        .X(AndroidSchedulers.mainThread())
                        .s0 { it: Long -> it >= RESEND_CD_IN_SECONDS }
                        .subscribeBy(
                                onComplete = {
                                    countdownSeconds.n(0)
                                    canResend.n(true)
                                    countdownJob.f()
                                },
                                onNext = {
                                    countdownSeconds.n(RESEND_CD_IN_SECONDS - it.toInt())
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
    private fun verifyCode(otp: VerifyCodeRequest, verificationType: VerificationType) {
        verifyJob.f()
        verifyJob =
                otpApi.verifyPhoneWithCode(otp)
                        .z(Schedulers.b())
                        .u(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                {
                                    // A number that is already verified counts as success. It
                                    // fires signInPassed and sets Success instead of an error
                                    // state.
                                    if (it is AlreadyVerifiedException) {
                                        signInPassed.n(Event(true))
                                        uiState.n(UiState.Success)
                                    } else uiState.n(UiState.Error(it))
                                },
                                {
                                    // Only SIGN_IN makes a further request. The other branches
                                    // post the returned token directly and leave uiState at
                                    // Verifying.
                                    when (verificationType) {
                                        VerificationType.REGISTRATION -> {
                                            signInPassed.n(Event(true))
                                            phoneChangeResult.n(Event(it.token))
                                        }
                                        VerificationType.PHONE_CHANGE -> registrationResult.n(Event(it.token))
                                        VerificationType.SIGN_IN -> {
                                            // The token returned by verification is used as the
                                            // password for sign-in.
                                            signInWithCredentials(otp.phoneNumber, it.token)
                                        }

                                        else -> {}
                                    }
                                }
                        )
    }

    private fun signInWithCredentials(email: String, password: String) {
        signInJob.f()
        // zipWith emits only when both sign-in and the push token succeed. The push token value is
        // dropped, and a failure of either one posts Error.
        signInJob =
                authRepository
                        .signIn(email, password)
                        .zipWith(messagingRepository.pushToken()) { result, _ -> result }
                        .z(Schedulers.b())
                        .u(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                { uiState.n(UiState.Error(it)) },
                                { signInResult.n(Event(it)) }
                        )
    }

    private fun sendCode(otpCredentials: SendCodeRequest) {
        sendCodeJob.f()
        // Send failures use SendError, so they can be told apart from verification failures.
        sendCodeJob =
                otpApi.sendVerificationCode(otpCredentials)
                        .x(Schedulers.b())
                        .p(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                { uiState.n(UiState.SendError(it)) },
                                {
                                    // A sent code fires both passed events whichever flow asked
                                    // for it, and restarts the resend countdown.
                                    uiState.n(UiState.Idle)
                                    registrationPassed.n(Event(true))
                                    signInPassed.n(Event(true))
                                    startCountdown()
                                }
                        )
    }

    fun requestCode(phone: String) {
        uiState.n(UiState.Sending)
        val otpCredentials = SendCodeRequest(phone)
        sendCode(otpCredentials)
    }

    fun submitCode(code: OtpCode, phoneNumber: String, verificationType: VerificationType) {
        uiState.n(UiState.Verifying)
        // Unlike submitCodeIfValid, this sends the code without checking isValid.
        val otp = VerifyCodeRequest(phoneNumber, code.value)
        verifyCode(otp, verificationType)
    }

    fun submitCodeIfValid(code: OtpCode, phoneNumber: String, verificationType: VerificationType) {
        //Reset state
        uiState.n(UiState.Idle)
        // State is reset to Idle first, so an invalid code clears a previous error without sending
        // any request.
        if (code.isValid) {
            uiState.n(UiState.Verifying)
            val otp = VerifyCodeRequest(phoneNumber, code.value)
            verifyCode(otp, verificationType)
        }
    }

    override fun onCleared() {
        super.onCleared()
        verifyJob.f()
        sendCodeJob.f()
        signInJob.f()
        initialTimerJob.f()
        countdownJob.f()
    }

    companion object {
        /**
         * RESEND_WINDOW_IN_SECONDS gates the first resend. RESEND_CD_IN_SECONDS is the countdown
         * after each successful send.
         */
        private const val RESEND_WINDOW_IN_SECONDS = 15L
        private const val RESEND_CD_IN_SECONDS = 90
    }
}
