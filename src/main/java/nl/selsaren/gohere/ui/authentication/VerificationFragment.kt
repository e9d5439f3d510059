/*
 * Wires the phone and code fields to VerificationViewModel and draws its state. Sending, verifying
 * and the resend countdown come from the view model's LiveData. A returning user's sign-in result
 * closes the activity, while a new account's registration token is passed to AuthRepository.signIn
 * here, and its success also closes the activity. The forgot-password link swaps in another
 * fragment on the back stack.
 */
package nl.selsaren.gohere.ui.authentication

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.content.AuthenticationArgs
import app.gohere.hemelsmadrid.R
import app.gohere.hemelsmadrid.databinding.FragmentVerificationBinding
import app.verification.UiState
import app.verification.VerificationViewModel
import content.VerificationType
import fj.autoClearedValue
import fj.observeEvent
import gg.ForgotPasswordFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kf.toMessage
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import otp.OtpCode
import repositories.AuthRepository

/**
 * The sign-in by phone: a code is sent to the number, and the right code signs the session in, for
 * a new account or a returning user as the activity's AuthenticationArgs say.
 */
class VerificationFragment : Fragment(R.layout.fragment_verification) {
    /**
     * Bound on first read for each view and dropped when that view is destroyed, so binding and
     * phone are only usable while the view exists.
     */
    private val binding by autoClearedValue { FragmentVerificationBinding.bind(requireView()) }
    private val viewModel: VerificationViewModel by viewModel()
    private val authRepository: AuthRepository by inject()
    /**
     * Starts as an already disposed handle, so onDestroyView can always dispose it, even when no
     * sign-in ran.
     */
    private var newAccountSignIn: Disposable = Disposable.disposed()

    private val phone get() = binding.phoneEdit.text.toString()

    /**
     * Read from the activity's intent on each use; missing args and an isNewAccount of false both
     * mean SIGN_IN.
     */
    private val verificationType
        get() = if (requireActivity().intent.getParcelableExtra<AuthenticationArgs>(AuthenticationActivity.EXTRA_ARGS)?.isNewAccount == true) {
            VerificationType.REGISTRATION
        } else {
            VerificationType.SIGN_IN
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.sendCodeButton.setOnClickListener { viewModel.requestCode(phone) }
        binding.verifyButton.setOnClickListener {
            viewModel.submitCodeIfValid(OtpCode(binding.codeEdit.text.toString()), phone, verificationType)
        }
        binding.forgotPasswordLink.setOnClickListener {
            parentFragmentManager.beginTransaction().replace(R.id.container, ForgotPasswordFragment()).addToBackStack(null).commit()
        }
        viewModel.uiStateLive.observe(viewLifecycleOwner, ::render)
        // Three sources feed one renderResend, which reads the current values of all three, so the
        // button is right whichever of them changes last.
        viewModel.registrationPassedLive.observe(viewLifecycleOwner) { renderResend() }
        viewModel.canResendLive.observe(viewLifecycleOwner) { renderResend() }
        viewModel.countdownSecondsLive.observe(viewLifecycleOwner) { renderResend() }
        viewModel.signInResultLive.observeEvent(viewLifecycleOwner) { requireActivity().finish() }
        // A verified new number comes with its token (as registrationResult): it signs the new account in.
        viewModel.registrationResultLive.observeEvent(viewLifecycleOwner, ::signInNewAccount)
    }

    override fun onDestroyView() {
        newAccountSignIn.dispose()
        super.onDestroyView()
    }

    /**
     * The progress shows only while Sending or Verifying; Idle clears the status text.
     */
    private fun render(state: UiState) {
        binding.verificationProgress.visibility =
            if (state is UiState.Sending || state is UiState.Verifying) View.VISIBLE else View.GONE
        binding.verificationState.text = when (state) {
            UiState.Idle -> ""
            UiState.Sending -> getString(R.string.sending_code)
            UiState.Verifying -> getString(R.string.verifying_code)
            UiState.Success -> getString(R.string.phone_verified)
            is UiState.Error -> state.throwable.toMessage(requireContext())
            is UiState.SendError -> getString(R.string.code_not_sent, state.throwable.toMessage(requireContext()))
        }
    }

    /** The first code can be asked for at once; a new one once the view model allows it. */
    private fun renderResend() {
        // codeSent is true once registrationPassedLive holds any value. For example, codeSent
        // true, canResend false and 30 seconds give a disabled resend button with the countdown at
        // 30; with 0 seconds the button stays disabled and the countdown is empty.
        val codeSent = viewModel.registrationPassedLive.value != null
        val canResend = viewModel.canResendLive.value == true
        val seconds = viewModel.countdownSecondsLive.value ?: 0
        binding.sendCodeButton.isEnabled = !codeSent || canResend
        binding.sendCodeButton.setText(if (codeSent) R.string.resend_code else R.string.send_code)
        binding.resendCountdown.text = if (codeSent && !canResend && seconds > 0) getString(R.string.resend_in_seconds, seconds) else ""
    }

    private fun signInNewAccount(token: String) {
        // The phone is read from the field at this moment; the result arrives on the main thread,
        // and an error is drawn as UiState.Error in the status text.
        newAccountSignIn = authRepository.signIn(phone, token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { render(UiState.Error(it)) }, onSuccess = { requireActivity().finish() })
    }
}
