/*
 * Edits an existing review when the arguments carry a review id, as edit sets them, and adds one
 * otherwise, as add sets them. It shows the place name, the pre-filled text and the rating. Save
 * passes all of them to ReviewEditorViewModel.save. A saved event pops the back stack, and an
 * error event shows a snackbar.
 */
package reviews

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.content.Review
import app.gohere.hemelsmadrid.R
import app.gohere.hemelsmadrid.databinding.FragmentReviewEditorBinding
import app.review.ReviewRequest
import fj.autoClearedValue
import fj.observeEvent
import kf.toMessage
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.showErrorSnackbar

/** Writes a review of a place, or edits one: its text and rating; Save goes back when saved. */
class ReviewEditorFragment : Fragment(R.layout.fragment_review_editor) {
    private val binding by autoClearedValue { FragmentReviewEditorBinding.bind(requireView()) }
    private val viewModel: ReviewEditorViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        binding.placeName.text = args.getString(KEY_PLACE_TITLE)
        binding.reviewText.setText(args.getString(KEY_TEXT))
        binding.rating.apply {
            setIndicator(false)
            // getInt gives 0 when there is no rating, and 0 is turned into null so no star is
            // selected.
            setRatingValue(args.getInt(KEY_RATING).takeIf { it > 0 })
            // A star tap becomes the rating that Save reads back from binding.rating.rating.
            setOnStarClickListener(::setRatingValue)
        }
        binding.save.setOnClickListener {
            // The review id is null for add, so the view model adds a review, which it does only
            // when a rating was chosen; both factories set the place id.
            viewModel.save(args.getString(KEY_REVIEW_ID), args.getString(KEY_PLACE_ID)!!, binding.reviewText.text.toString(), binding.rating.rating)
        }
        // Observing on viewLifecycleOwner keeps each event tied to the current view.
        viewModel.saved.observeEvent(viewLifecycleOwner) { parentFragmentManager.popBackStack() }
        viewModel.error.observeEvent(viewLifecycleOwner) { showErrorSnackbar(it.toMessage(requireContext())) }
    }

    companion object {
        private const val KEY_REVIEW_ID = "review_id"
        private const val KEY_PLACE_ID = "place_id"
        private const val KEY_PLACE_TITLE = "place_title"
        private const val KEY_TEXT = "text"
        private const val KEY_RATING = "rating"

        /**
         * Only edit sets a review id and text, which tells save to update rather than add.
         */
        fun edit(review: Review) = ReviewEditorFragment().apply {
            arguments = bundleOf(
                KEY_REVIEW_ID to review.id, KEY_PLACE_ID to review.place.id, KEY_PLACE_TITLE to review.place.title,
                KEY_TEXT to review.text, KEY_RATING to review.rating,
            )
        }

        /**
         * add sets no review id or text, so the editor starts empty.
         */
        fun add(request: ReviewRequest) = ReviewEditorFragment().apply {
            arguments = bundleOf(KEY_PLACE_ID to request.place.id, KEY_PLACE_TITLE to request.place.title, KEY_RATING to request.rating)
        }
    }
}
