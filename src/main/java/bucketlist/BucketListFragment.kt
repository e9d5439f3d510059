/*
 * Shows a bucket list in one RecyclerView, where ConcatAdapter stacks a one-row owner header above
 * the list's places. The list id comes from the arguments that newInstance sets. The list is
 * loaded through the PlaceRepository from Koin, and each result fills the header and the place
 * rows, marking the places that are in the saved set. The host activity must be a HomeActivity,
 * which opens place details and the review editor and saves places.
 */
package bucketlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gohere.hemelsmadrid.R
import app.gohere.hemelsmadrid.databinding.ItemBucketListBinding
import app.place.data.PlaceRepository
import app.placelist.PlaceListItem
import app.places.PlaceAdapter
import app.places.showWithSavedPlaces
import listitems.BucketListItem
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.android.ext.android.get
import placedetail.PlaceDetailFragment

/** A shared bucket list: its owner and name, then its places. */
class BucketListFragment : Fragment(R.layout.fragment_list) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val home = requireActivity() as HomeActivity
        val owner = OwnerAdapter()
        // A tap on a row opens that place's detail screen by its id; the review and save actions
        // go straight to the home activity.
        val places = PlaceAdapter({ home.open(PlaceDetailFragment.newInstance(it.place.id)) }, home::openReviewEditor, home::savePlaceToBucketList)
        (view as RecyclerView).adapter = ConcatAdapter(owner, places)
        // The `!!` on the id throws if the fragment was created without the argument that
        // newInstance puts in.
        showWithSavedPlaces(get<PlaceRepository>().getBucketList(requireArguments().getString(KEY_ID)!!)) { list, saved ->
            owner.item = BucketListItem(list.user, list.getLocalizedName(requireContext()))
            places.submitList(list.places.map { PlaceListItem(it, it.id in saved) })
        }
    }

    /** The list's head, once the list is loaded. */
    private class OwnerAdapter : RecyclerView.Adapter<BucketListViewHolder>() {
        /**
         * Setting the item redraws the header. Until the first load it is null and the adapter has
         * zero rows, so the header appears only after loading.
         */
        var item: BucketListItem? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = if (item == null) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BucketListViewHolder(ItemBucketListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        /**
         * The count is zero while item is null, so no row is bound before the first load sets it.
         */
        override fun onBindViewHolder(holder: BucketListViewHolder, position: Int) = holder.bind(item!!)
    }

    companion object {
        private const val KEY_ID = "bucket_list_id"

        fun newInstance(bucketListId: String) = BucketListFragment().apply { arguments = bundleOf(KEY_ID to bucketListId) }
    }
}
