/*
 * Fills a header TextView by resolving each string resource in ids and passing them as format
 * arguments to formatResId. The row view must itself be a TextView.
 */
package app.profile2

import android.view.View
import android.widget.TextView
import invitelist.InviteListItem

class ResourceTextHolder(itemView: View) : BindableHolder<InviteListItem.Header>(itemView) {
    private val label: TextView = itemView as TextView

    override fun bindItem(item: InviteListItem.Header) {
        val context = itemView.context
        val args = item.ids.map { context.getString(it) }
        label.text = context.getString(item.formatResId, *args.toTypedArray())
    }
}
