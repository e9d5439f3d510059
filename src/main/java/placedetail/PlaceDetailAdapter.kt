/*
 * Shows PlaceDetailItem entries in a RecyclerView, creating each view holder from an inflated
 * PlaceDetailBinding and the seven click callbacks given at construction. ListAdapter diffs each
 * submitted list with DIFF_CALLBACK, so only changed rows rebind, and onBindViewHolder hands the
 * item at a position to its holder.
 */
package placedetail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import model.Affiliate
import app.content.Place
import app.gohere.hemelsmadrid.databinding.PlaceDetailBinding
import viewholders.PlaceDetailViewHolder

class PlaceDetailAdapter(
    private val onCreateReviewClick  : (place: Place) -> Unit,
    private val onDirectionClick     : (place: Place) -> Unit,
    private val onWebsiteClick       : (place: Place) -> Unit,
    private val onTelephoneClick     : (telephoneNumber: String) -> Unit,
    private val onAffiliateClick     : (affiliate: Affiliate) -> Unit,
    private val onUberClick          : (place: Place, uberClientId: String) -> Unit,
    private val onBookmarkClick      : (place: Place) -> Unit
) : ListAdapter<PlaceDetailItem, PlaceDetailViewHolder>(DIFF_CALLBACK){

    override fun onBindViewHolder(holder: PlaceDetailViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * Inflated with attachToRoot false because RecyclerView attaches the view itself. Every holder
     * receives the same callback instances.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceDetailViewHolder {
        val binding = PlaceDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PlaceDetailViewHolder(binding, onCreateReviewClick, onDirectionClick, onWebsiteClick, onTelephoneClick, onAffiliateClick, onUberClick, onBookmarkClick)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PlaceDetailItem>() {
            // Rows are matched by place id, so an item whose other fields change keeps its row and
            // is rebound in place.
            override fun areItemsTheSame(oldItem: PlaceDetailItem, newItem: PlaceDetailItem): Boolean {
                return oldItem.place.id == newItem.place.id
            }

            // Uses data-class equality over all constructor fields. For example, a new
            // distanceFromUser or bucket-list flag for the same place makes this false and
            // triggers a rebind.
            override fun areContentsTheSame(oldItem: PlaceDetailItem, newItem: PlaceDetailItem): Boolean {
                return oldItem == newItem
            }
        }
    }
}
