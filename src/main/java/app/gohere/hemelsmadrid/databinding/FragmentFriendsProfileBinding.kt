/*
 * Binding for the friends profile layout: loading, error and content views, the counts, the follow
 * buttons and a private-profile block. bind finds every view once and throws NullPointerException
 * naming the id if one is absent. The error and private blocks are wrapped in their own bindings,
 * so their child views are looked up inside those containers.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R

/** res/layout/fragment_friends_profile.xml */
class FragmentFriendsProfileBinding private constructor(private val rootView: View) : ViewBinding {
    val appbar: View = rootView.requireView(R.id.appbar)
    val toolbar: Toolbar = rootView.requireView(R.id.toolbar)
    val loadingIndicator: View = rootView.requireView(R.id.loadingIndicator)
    /**
     * The container is found first, and ViewErrorBinding then looks for the icon, message and
     * retry button inside it, so those ids must lie within that container.
     */
    val errorContainer = ViewErrorBinding(rootView.requireView(R.id.errorContainer))
    val content: View = rootView.requireView(R.id.content)
    val avatar: ImageView = rootView.requireView(R.id.avatar)
    val name: TextView = rootView.requireView(R.id.name)
    val hometown: TextView = rootView.requireView(R.id.hometown)
    val bio: TextView = rootView.requireView(R.id.bio)
    val reviewsCount: TextView = rootView.requireView(R.id.reviewsCount)
    val followingCount: TextView = rootView.requireView(R.id.followingCount)
    val followersCount: TextView = rootView.requireView(R.id.followersCount)
    val followButton: Button = rootView.requireView(R.id.followButton)
    val followingButton: Button = rootView.requireView(R.id.followingButton)
    /**
     * ViewProfilePrivateBinding keeps only its root, so the private notice is shown or hidden
     * through that root.
     */
    val profileIsPrivateLayout = ViewProfilePrivateBinding(rootView.requireView(R.id.profileIsPrivateLayout))
    val profileTab: View = rootView.requireView(R.id.profileTab)
    val reviews: View = rootView.requireView(R.id.reviews)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = FragmentFriendsProfileBinding(rootView)
    }
}

/** res/layout/view_error.xml */
class ViewErrorBinding(private val rootView: View) : ViewBinding {
    /**
     * These three views are looked up in the wrapped container, so a container missing one throws
     * when the parent binding is built.
     */
    val icon: ImageView = rootView.requireView(R.id.icon)
    val message: TextView = rootView.requireView(R.id.message)
    val retryButton: Button = rootView.requireView(R.id.retryButton)

    override fun getRoot(): View = rootView
}

/** res/layout/view_profile_private.xml */
class ViewProfilePrivateBinding(private val rootView: View) : ViewBinding {
    /**
     * No child views are looked up; the binding holds only the root.
     */
    override fun getRoot(): View = rootView
}
