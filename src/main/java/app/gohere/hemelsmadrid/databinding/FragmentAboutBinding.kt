/*
 * Binding for the about screen. bind finds the app bar, toolbar and four text views at once and
 * throws NullPointerException with the id's resource name if any is missing.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R
import com.google.android.material.appbar.AppBarLayout

/** res/layout/fragment_about.xml */
class FragmentAboutBinding private constructor(private val rootView: View) : ViewBinding {
    val appbar: AppBarLayout = rootView.requireView(R.id.appbar)
    val toolbar: Toolbar = rootView.requireView(R.id.toolbar)
    val aboutOurselves: TextView = rootView.requireView(R.id.aboutOurselves)
    val website: TextView = rootView.requireView(R.id.website)
    val termsOfUse: TextView = rootView.requireView(R.id.termsOfUse)
    val privacyPolicy: TextView = rootView.requireView(R.id.privacyPolicy)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * bind does not inflate; the caller passes a view already built from fragment_about.
         */
        @JvmStatic
        fun bind(rootView: View) = FragmentAboutBinding(rootView)
    }
}
