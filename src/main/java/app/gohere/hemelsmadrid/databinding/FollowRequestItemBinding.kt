/*
 * Binding for a follow request row. inflate builds the row and finds the name and the accept and
 * ignore buttons once, throwing NullPointerException with the id's name if any is absent.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R

/** res/layout/follow_request_item.xml */
class FollowRequestItemBinding private constructor(private val rootView: View) : ViewBinding {
    val userName: TextView = rootView.requireView(R.id.userName)
    val accept: Button = rootView.requireView(R.id.accept)
    val ignore: Button = rootView.requireView(R.id.ignore)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * inflate both inflates and binds. Rows in a RecyclerView should pass attachToParent as
         * false.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FollowRequestItemBinding(inflater.inflate(R.layout.follow_request_item, parent, attachToParent))
    }
}
