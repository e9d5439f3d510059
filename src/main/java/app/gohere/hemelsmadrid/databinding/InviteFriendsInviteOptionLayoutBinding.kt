/*
 * Inflates a layout whose root is a single TextView and keeps that root typed as TextView, so
 * callers of getRoot need no cast. The cast in inflate throws ClassCastException if the layout's
 * root is any other kind of view.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R

/** res/layout/invite_friends_invite_option_layout.xml: one TextView */
class InviteFriendsInviteOptionLayoutBinding private constructor(private val rootView: TextView) : ViewBinding {
    override fun getRoot(): TextView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            InviteFriendsInviteOptionLayoutBinding(inflater.inflate(R.layout.invite_friends_invite_option_layout, parent, attachToParent) as TextView)
    }
}
