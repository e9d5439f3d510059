/*
 * Binding for the password reset screen. bind finds the email field, its edit text, the send
 * button, a progress bar and an error text once, and throws NullPointerException naming the id if
 * any is missing.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** res/layout/fragment_forgot_password.xml */
class FragmentForgotPasswordBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * emailInput is the TextInputLayout that frames the field and can show an error; the typed
     * text is read from emailEdit.
     */
    val emailInput: TextInputLayout = rootView.requireView(R.id.emailInput)
    val emailEdit: TextInputEditText = rootView.requireView(R.id.emailEdit)
    val sendResetButton: Button = rootView.requireView(R.id.sendResetButton)
    val forgotPasswordProgress: ProgressBar = rootView.requireView(R.id.forgotPasswordProgress)
    val forgotPasswordError: TextView = rootView.requireView(R.id.forgotPasswordError)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = FragmentForgotPasswordBinding(rootView)
    }
}
