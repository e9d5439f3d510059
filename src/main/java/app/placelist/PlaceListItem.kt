package app.placelist

import androidx.recyclerview.widget.DiffUtil
import app.content.Place
import app.gohere.hemelsmadrid.R

/** A place in a list, with whether it is in the signed-in user's bucket list. */
data class PlaceListItem(val place: Place, val isPartOfBucketList: Boolean) {
    val rating: Int? get() = place.rating

    val iconRes get() = if (isPartOfBucketList) R.drawable.ic_heart else R.drawable.ic_heart_outlined

    companion object {
        fun diffCallback() = object : DiffUtil.ItemCallback<PlaceListItem>() {
            override fun areItemsTheSame(oldItem: PlaceListItem, newItem: PlaceListItem) = oldItem.place.id == newItem.place.id

            override fun areContentsTheSame(oldItem: PlaceListItem, newItem: PlaceListItem) = oldItem == newItem
        }
    }
}
