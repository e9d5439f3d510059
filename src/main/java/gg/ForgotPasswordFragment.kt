/*
 * Drives the forgot-password screen. Each text change in the email field goes to the view model,
 * which decides whether the send button is enabled, and tapping send passes the current text to
 * sendResetEmail. The fragment then renders the view model's LiveData: uiState toggles the error
 * text, progress view and button, emailError sets the input's error, and a one-shot resetSent
 * event opens a confirmation dialog. Every observer is tied to viewLifecycleOwner, and the binding
 * is built from requireView(), so view access only works while the fragment's view exists.
 */
package gg

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.gohere.hemelsmadrid.R
import fj.autoClearedValue
import fj.observeEvent
import kf.clearErrorOnChange
import kf.hide
import kf.invisible
import kf.show
import kf.showDialog
import kf.subscribeWithLifecycle
import kf.toMessage
import app.gohere.hemelsmadrid.databinding.FragmentForgotPasswordBinding
import app.content.EmailFieldState
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.jakewharton.rxbinding4.widget.textChanges

class ForgotPasswordFragment : Fragment(R.layout.fragment_forgot_password) {

    /**
     * requireView() throws if this initializer runs before onCreateView has returned a view.
     */
    private val binding: FragmentForgotPasswordBinding by autoClearedValue {
        FragmentForgotPasswordBinding.bind(requireView())
    }

    private val viewModel: ForgotPasswordViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun getErrorMessage(throwable: Throwable): String {
        return throwable.toMessage(requireContext())
    }

    private fun setupViews() {
        observeEmailInput()
        setupSendButton()
    }

    private fun setupSendButton() {
        binding.sendResetButton.setOnClickListener { onSendClicked(it) }
    }

    private fun onSendClicked(view: View) {
        // A null Editable becomes an empty string, which is still sent to the view model.
        viewModel.sendResetEmail(binding.emailEdit.text?.toString().orEmpty())
    }

    private fun observeEmailInput() {
        binding.emailInput.clearErrorOnChange(viewLifecycleOwner)

        // RxBinding's textChanges emits the current text when subscribed, so sendEnabled is
        // computed once at setup as well as on each edit.
        binding.emailEdit
            .textChanges()
            .subscribeWithLifecycle(viewLifecycleOwner) { onEmailChanged(it) }
    }

    private fun onEmailChanged(text: CharSequence?) {
        // Ignores the emitted text and rereads the field's contents instead.
        viewModel.onEmailChanged(binding.emailEdit.text.toString())
    }

    private fun observeViewModel() {
        observeUiState()
        observeEmailError()
        observeSendEnabled()
        observeResetSent()
    }

    private fun observeUiState() {
        viewModel.uiState.observe(viewLifecycleOwner) { state -> renderUiState(state) }
    }

    private fun renderUiState(state: ForgotPasswordState?) {
        // Idle and Ready render the same way: the error is hidden and the button is shown.
        when (state) {
            is ForgotPasswordState.Idle, is ForgotPasswordState.Ready -> {
                binding.forgotPasswordError.hide()
                // INVISIBLE keeps the progress view's space in the layout, unlike a gone view.
                binding.forgotPasswordProgress.visibility = View.INVISIBLE
                binding.sendResetButton.show()
            }

            is ForgotPasswordState.Loading -> {
                binding.forgotPasswordError.hide()
                binding.forgotPasswordProgress.show()
                binding.sendResetButton.invisible()
            }

            is ForgotPasswordState.Error -> {
                binding.forgotPasswordError.show()
                binding.forgotPasswordProgress.visibility = View.INVISIBLE
                // The throwable is turned into user-facing text through the toMessage helper.
                binding.forgotPasswordError.text = getErrorMessage(state.throwable)
                binding.sendResetButton.show()
            }

            // A null state leaves the views as they are.
            null -> Unit
        }
    }

    private fun observeEmailError() {
        viewModel.emailError.observe(viewLifecycleOwner) { error -> applyEmailError(error) }
    }

    private fun applyEmailError(error: EmailFieldState?) {
        // InvalidEmail joins its field errors with ", "; any other EmailFieldState shows its
        // message, and null clears the error.
        binding.emailInput.error = when (error) {
            is EmailFieldState.EmailRequired -> getString(R.string.field_required)
            is EmailFieldState.InvalidEmail -> error.errors.joinToString()
            null -> null
            else -> error.message
        }
    }

    private fun observeSendEnabled() {
        viewModel.sendEnabled.observe(viewLifecycleOwner) { enabled -> updateSendEnabled(enabled) }
    }

    private fun updateSendEnabled(enabled: Boolean?) {
        // A null value disables the button.
        binding.sendResetButton.isEnabled = enabled ?: false
    }

    private fun observeResetSent() {
        viewModel.resetSent.observeEvent(viewLifecycleOwner) {
            // Only a true event opens the dialog; the view model emits only true.
            if (it) {
                showResetDialog()
            }
        }
    }

    private fun showResetDialog() {
        // Runs any pending fragment transactions before the dialog is shown.
        requireActivity().supportFragmentManager.executePendingTransactions()
        requireActivity().showDialog(
            getString(R.string.we_sent_you_an_email),
            getString(R.string.check_your_inbox),
            null,
            getString(R.string.ok)
        ) { di: DialogInterface, pos: Int -> onDialogDismiss(di, pos) }
    }

    private fun onDialogDismiss(di: DialogInterface, @Suppress("UNUSED_PARAMETER") pos: Int) {
        // The button position is ignored; any click closes the dialog.
        di.dismiss()
    }

    companion object {}
}
