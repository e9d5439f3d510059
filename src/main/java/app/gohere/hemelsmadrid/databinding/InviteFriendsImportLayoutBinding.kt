/*
 * Inflates the invite-friends import row and wraps it, exposing its two buttons. Unlike the
 * bind-style bindings, inflate creates the view itself. It passes parent and attachToParent
 * straight to LayoutInflater.inflate, so the caller decides whether the row is attached right
 * away.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R

/** res/layout/invite_friends_import_layout.xml */
class InviteFriendsImportLayoutBinding private constructor(private val rootView: View) : ViewBinding {
    val facebookLogin: Button = rootView.requireView(R.id.facebookLogin)
    val importContacts: Button = rootView.requireView(R.id.importContacts)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            InviteFriendsImportLayoutBinding(inflater.inflate(R.layout.invite_friends_import_layout, parent, attachToParent))
    }
}
