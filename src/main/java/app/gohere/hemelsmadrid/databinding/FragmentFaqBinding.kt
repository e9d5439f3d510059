/*
 * Binding for the FAQ screen, whose views are an app bar, a toolbar and a WebView. bind finds each
 * one once and throws NullPointerException naming the id if one is missing.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R
import com.google.android.material.appbar.AppBarLayout

/** res/layout/fragment_faq.xml */
class FragmentFaqBinding private constructor(private val rootView: View) : ViewBinding {
    val appbar: AppBarLayout = rootView.requireView(R.id.appbar)
    val toolbar: Toolbar = rootView.requireView(R.id.toolbar)
    val webview: WebView = rootView.requireView(R.id.webview)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = FragmentFaqBinding(rootView)
    }
}
