/*
 * Gives typed access to the image gallery layout's pager, counter and close button. bind wraps a
 * root view that was inflated elsewhere, and each field is looked up by id once, while the object
 * is built.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import app.gohere.hemelsmadrid.R

/** res/layout/fragment_image_gallery.xml */
class FragmentImageGalleryBinding private constructor(private val rootView: View) : ViewBinding {
    val pager: ViewPager = rootView.requireView(R.id.pager)
    val counter: TextView = rootView.requireView(R.id.counter)
    val closeButton: View = rootView.requireView(R.id.closeButton)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = FragmentImageGalleryBinding(rootView)
    }
}
