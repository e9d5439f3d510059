/*
 * Shows the about screen: onViewCreated pads the root for the navigation bar, then wires the
 * toolbar and the links. The app bar takes the status-bar padding, the back arrow goes through the
 * activity's back dispatcher, and each link opens a fixed web address through openUrl on the
 * hosting activity. The binding is built from requireView(), so it can only be used once the view
 * exists, which is why all setup runs from onViewCreated.
 */
package about

import android.os.Bundle
import android.view.View
import androidx.core.text.buildSpannedString
import androidx.core.text.underline
import androidx.fragment.app.Fragment
import app.gohere.hemelsmadrid.R
import app.gohere.hemelsmadrid.databinding.FragmentAboutBinding
import fj.autoClearedValue
import kf.dpToPx
import kf.expandTouchArea
import extensions.openUrl
import dev.chrisbanes.insetter.applyInsetter

class AboutFragment : Fragment(R.layout.fragment_about) {

    private val binding by autoClearedValue { FragmentAboutBinding.bind(requireView()) }

    private fun setupToolbar() {
        binding.appbar.applyInsetter {
            type(statusBars = true) { padding() }
        }
        binding.toolbar.setNavigationOnClickListener {
            // Routing through the dispatcher lets any registered back callbacks handle the arrow
            // the same way as the system back button.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setupLinks() {
        binding.aboutOurselves.setOnClickListener({
            val url = "https://www.cityguide.example/over-ons/"
            requireActivity().openUrl(url)
        })

        binding.website.text = buildSpannedString {
            underline {
                append("cityguide.example")
            }
        }

        binding.termsOfUse.apply {
            text = buildSpannedString {
                underline {
                    append(getString(R.string.terms_of_use))
                }
            }
            setOnClickListener {
                val url = "https://app.cityguide.example/share/sample-city/docs/terms-of-use/"
                requireActivity().openUrl(url)
            }

            // Expand the touch area of the text view, to make it less small.
            expandTouchArea(dpToPx(10))
        }

        binding.privacyPolicy.apply {
            text = buildSpannedString {
                underline {
                    append(getString(R.string.privacy_policy))
                }
            }
            setOnClickListener {
                val url = "https://app.cityguide.example/share/sample-city/docs/privacy-policy/"
                requireActivity().openUrl(url)
            }

            // Expand the touch area of the text view, to make it less small.
            expandTouchArea(dpToPx(10))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.applyInsetter {
            type(navigationBars = true) { padding() }
        }
        // Insets are split: the root takes the navigation-bar padding above and the app bar takes
        // the status-bar padding in setupToolbar.
        setupToolbar()
        setupLinks()
    }
}
