/*
 * Binding for the friends screen, with tabs and a ViewPager2 of pages. bind finds each view once
 * and throws NullPointerException naming the id when one is missing.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.gohere.hemelsmadrid.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

/** res/layout/fragment_friends.xml */
class FragmentFriendsBinding private constructor(private val rootView: View) : ViewBinding {
    val appbar: AppBarLayout = rootView.requireView(R.id.appbar)
    val toolbar: Toolbar = rootView.requireView(R.id.toolbar)
    /**
     * tabs and viewPager are separate views, and linking them, for example with a
     * TabLayoutMediator, is up to the caller.
     */
    val tabs: TabLayout = rootView.requireView(R.id.tabs)
    val viewPager: ViewPager2 = rootView.requireView(R.id.viewPager)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = FragmentFriendsBinding(rootView)
    }
}
