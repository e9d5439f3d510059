/*
 * Gives typed access to the onboarding layout's Lottie animation, text switcher and start button.
 * The constructor is private, so bind is the only way in. It wraps an already inflated root and
 * looks up each view by id once, as it is built.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.View
import android.widget.Button
import android.widget.TextSwitcher
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R
import com.airbnb.lottie.LottieAnimationView

/** res/layout/fragment_onboarding.xml */
class FragmentOnboardingBinding private constructor(private val rootView: View) : ViewBinding {
    val animationView: LottieAnimationView = rootView.requireView(R.id.animationView)
    val textSwitcher: TextSwitcher = rootView.requireView(R.id.textSwitcher)
    val startButton: Button = rootView.requireView(R.id.startButton)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = FragmentOnboardingBinding(rootView)
    }
}
