/*
 * Feeds PlaceListItem rows into a RecyclerView. ListAdapter works out list changes using the
 * item's diff callback. The three click callbacks are handed to each new PlaceViewHolder.
 */
package app.places

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.content.Place
import app.gohere.hemelsmadrid.databinding.PlaceItemBinding
import app.placelist.PlaceListItem
import app.review.ReviewRequest

class PlaceAdapter(
    private val onItemClick: (PlaceListItem) -> Unit,
    private val onCreateReview: (ReviewRequest) -> Unit,
    private val onBookmarkClick: (Place) -> Unit
) : ListAdapter<PlaceListItem, PlaceViewHolder>(PlaceListItem.diffCallback()) {

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * The row is inflated with attachToParent false because RecyclerView attaches it itself.
     * Callbacks are wired once per holder here, not on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        val binding = PlaceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PlaceViewHolder(binding, onItemClick, onCreateReview, onBookmarkClick)
    }

}
