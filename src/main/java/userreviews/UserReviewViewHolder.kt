package userreviews

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.gohere.hemelsmadrid.R
import app.gohere.hemelsmadrid.databinding.ItemUserReviewBinding
import kf.expandTouchArea
import images.ImageLoader
import app.content.Place
import app.content.UserIdentity
import app.content.Review

class UserReviewViewHolder(
    private val binding: ItemUserReviewBinding,
    onItemClick: (Review) -> Unit,
    onPresentOptions: (Review, View) -> Unit,
    onBookmarkClick: (Place) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The listeners are set once in init and read this field, so a recycled holder acts on the
     * item bound last. Before the first bind, clicks do nothing.
     */
    private var currentItem: UserReviewItem? = null
    /**
     * The dimension is read once per holder and reused for both touch areas.
     */
    private val spacing = binding.root.resources.getDimensionPixelSize(R.dimen.spacing_small)

    init {
        // Setup user interaction.
        binding.root.setOnClickListener {
            currentItem?.let { onItemClick(it.review) }
        }
        binding.options.setOnClickListener { itemOptionsView ->
            currentItem?.let { onPresentOptions(it.review, itemOptionsView) }
        }
        binding.placeBookmark.setOnClickListener {
            currentItem?.let { onBookmarkClick(it.review.place) }
        }

        // Expand the touch area of the item's buttons, to make it less small.
        binding.options.expandTouchArea(spacing)
        binding.placeBookmark.expandTouchArea(spacing)

        // Set once here because bind never hides the rating.
        binding.placeRating.isVisible = true
    }

    fun bind(reviewItem: UserReviewItem, mode: UserIdentity) {
        // Update the current item.
        currentItem = reviewItem

        // Load the thumbnail of the item.
        ImageLoader.with(binding.placeFirstPhotoThumbnail)
            .load(reviewItem.review.place)
            .placeholder(R.drawable.placeholder)
            .centerCrop()
            .into(binding.placeFirstPhotoThumbnail)

        // Load the badge of the item.
        ImageLoader.with(binding.placeBadge)
            .load(reviewItem.review.place.imageUrl)
            .into(binding.placeBadge)

        // Update the title and subtitle.
        binding.placeName.text = reviewItem.review.place.title
        binding.placeRating.setRatingValue(reviewItem.review.rating)
        binding.placeDescription.text = reviewItem.review.place.location

        // Show or hide review options button.
        binding.options.isVisible = mode == UserIdentity.AnonymousUser

        // Show or hide bucket list button.
        binding.placeBookmark.isVisible = mode is UserIdentity.UserProfile

        // Update the item's bucket list status.
        setBookmarked(reviewItem.isPlacePartOfBucketList)
    }

    /**
     * This is public, so the icon can be toggled without a full bind.
     */
    fun setBookmarked(bookmarked: Boolean) {
        binding.placeBookmark.setIconResource(
            if (bookmarked) R.drawable.ic_heart else R.drawable.ic_heart_outlined
        )
    }
}
