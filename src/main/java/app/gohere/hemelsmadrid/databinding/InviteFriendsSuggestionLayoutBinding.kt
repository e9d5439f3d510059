/*
 * Inflates one friend suggestion row and exposes its profile picture, user name and follow button,
 * each looked up by id once at construction. inflate forwards parent and attachToParent to
 * LayoutInflater unchanged. For a RecyclerView row, attachToParent has to be false, because
 * RecyclerView attaches its rows itself.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R

/** res/layout/invite_friends_suggestion_layout.xml */
class InviteFriendsSuggestionLayoutBinding private constructor(private val rootView: View) : ViewBinding {
    val friendProfilePic: ImageView = rootView.requireView(R.id.friendProfilePic)
    val userName: TextView = rootView.requireView(R.id.userName)
    val followButton: Button = rootView.requireView(R.id.followButton)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            InviteFriendsSuggestionLayoutBinding(inflater.inflate(R.layout.invite_friends_suggestion_layout, parent, attachToParent))
    }
}
