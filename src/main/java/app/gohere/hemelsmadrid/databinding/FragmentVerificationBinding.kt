/*
 * Wraps the verification layout. It holds a phone field with a send button and a resend countdown,
 * a code field with a verify button, a progress bar, a state text and a forgot-password link. bind
 * is the only way in, and every view is looked up by id once while the object is built.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R

/** res/layout/fragment_verification.xml */
class FragmentVerificationBinding private constructor(private val rootView: View) : ViewBinding {
    val phoneEdit: EditText = rootView.requireView(R.id.phoneEdit)
    val sendCodeButton: Button = rootView.requireView(R.id.sendCodeButton)
    val resendCountdown: TextView = rootView.requireView(R.id.resendCountdown)
    val codeEdit: EditText = rootView.requireView(R.id.codeEdit)
    val verifyButton: Button = rootView.requireView(R.id.verifyButton)
    val verificationProgress: ProgressBar = rootView.requireView(R.id.verificationProgress)
    val verificationState: TextView = rootView.requireView(R.id.verificationState)
    val forgotPasswordLink: TextView = rootView.requireView(R.id.forgotPasswordLink)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = FragmentVerificationBinding(rootView)
    }
}
