/*
 * Shows a place's reviews in a RecyclerView built in code, paged from a view model created for the
 * place id in the arguments. The adapter gets three callbacks: open the author's profile in the
 * home activity, open the gallery at the tapped image, and translate a review into the device
 * locale. View-model events refresh the adapter or show a toast.
 */
package app.reviews.place

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.currentLocale
import fj.observeEvent
import imagegallery.ImageGalleryActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ui.FriendsProfileFragment

/** A place's reviews: a tap on one opens its author's profile, a tap on an image the gallery. */
class PlaceReviewsFragment : Fragment() {
    /**
     * Created lazily, on first access. requireArguments and the !! make a fragment that was built
     * without newInstance throw at that point.
     */
    private val viewModel by viewModel<PlaceReviewsViewModel> { parametersOf(requireArguments().getString(KEY_PLACE_ID)!!) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = ReviewAdapter(
            { (requireActivity() as HomeActivity).open(FriendsProfileFragment.newInstance(it.user.id)) },
            { review, index -> ImageGalleryActivity.start(requireContext(), review.images, index) },
            { viewModel.translateReview(it, currentLocale(requireContext())) },
        )
        (view as RecyclerView).adapter = adapter
        // submitData is tied to the view lifecycle, so paging stops when the view is destroyed.
        viewModel.reviews.observe(viewLifecycleOwner) { adapter.submitData(viewLifecycleOwner.lifecycle, it) }
        viewModel.refreshEvents.observeEvent(viewLifecycleOwner) { adapter.refresh() }
        viewModel.errorMessage.observeEvent(viewLifecycleOwner) { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
    }

    companion object {
        private const val KEY_PLACE_ID = "key_place_id"

        fun newInstance(placeId: String) = PlaceReviewsFragment().apply { arguments = bundleOf(KEY_PLACE_ID to placeId) }
    }
}
