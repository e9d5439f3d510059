package app.profile2

import android.view.View
import android.widget.TextView
import app.profileitems.ProfileItem

class ResourceTextHolder(itemView: View) : BindableHolder<ProfileItem.ResourceText>(itemView) {
    private val label: TextView = itemView as TextView

    override fun bindItem(item: ProfileItem.ResourceText) {
        val context = itemView.context
        // Each id is resolved to a string first, then passed in order as the format arguments.
        val args = item.ids.map { context.getString(it) }
        label.text = context.getString(item.formatResId, *args.toTypedArray())
    }
}
