/*
 * Shows one place as a single item in a RecyclerView, reading the place by the id in the arguments
 * from PlaceRepository. The item is marked when its id is among the saved ids. The adapter's
 * callbacks turn each tap into an action of HomeActivity: opening the review editor, opening a
 * URL, or saving to the bucket list. Create it through newInstance, because onViewCreated requires
 * the place_id argument.
 */
package placedetail

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.gohere.hemelsmadrid.R
import app.place.data.PlaceRepository
import app.places.showWithSavedPlaces
import app.review.ReviewRequest
import extensions.openUrl
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.android.ext.android.get

/** One place in full, with what can be done with it. */
class PlaceDetailFragment : Fragment(R.layout.fragment_list) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast requires HomeActivity as the host; any other activity throws
        // ClassCastException.
        val home = requireActivity() as HomeActivity
        // Directions search for the place's location, or for its title when location is null; a
        // website tap does nothing when bookingUrl is null.
        val adapter = PlaceDetailAdapter(
            onCreateReviewClick = { home.openReviewEditor(ReviewRequest.New(it)) },
            onDirectionClick = { home.openUrl("geo:0,0?q=" + Uri.encode(it.location ?: it.title)) },
            onWebsiteClick = { place -> place.bookingUrl?.let(home::openUrl) },
            onTelephoneClick = { home.openUrl("tel:$it") },
            onAffiliateClick = { home.openUrl(it.url) },
            onUberClick = { place, clientId ->
                home.openUrl("uber://?client_id=$clientId&action=setPickup&pickup=my_location&dropoff[formatted_address]=" + Uri.encode(place.location))
            },
            onBookmarkClick = home::savePlaceToBucketList,
        )
        (view as RecyclerView).adapter = adapter
        // The !! throws when the fragment was made without newInstance; each callback replaces the
        // list with one fresh item.
        showWithSavedPlaces(get<PlaceRepository>().getPlace(requireArguments().getString(KEY_ID)!!)) { place, saved ->
            adapter.submitList(listOf(PlaceDetailItem(place, isPartOfBucketList = place.id in saved)))
        }
    }

    companion object {
        private const val KEY_ID = "place_id"

        fun newInstance(placeId: String) = PlaceDetailFragment().apply { arguments = bundleOf(KEY_ID to placeId) }
    }
}
