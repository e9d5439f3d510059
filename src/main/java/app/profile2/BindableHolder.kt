package app.profile2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder that shows one item; a row with fixed content keeps the default, which shows nothing. */
abstract class BindableHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bind(item: T) = Unit

    open fun bindItem(item: T) = bind(item)
}
