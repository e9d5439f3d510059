/*
 * Shows one place row. bind stores the current item, then fills the image, title, address, a
 * category/rating line and the bookmark icon. It then switches between the last-review card and an
 * interactive rating bar. Click listeners are attached once in init and read the stored item when
 * a click happens. A recycled holder therefore reports the item it was last bound to, and clicks
 * before any bind do nothing.
 */
package app.places

import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.content.Place
import app.content.ReviewBasic
import app.gohere.hemelsmadrid.databinding.PlaceItemBinding
import app.extensions.ScoreFormatter
import app.extensions.setLinkText
import app.gohere.hemelsmadrid.R
import app.placelist.PlaceListItem
import app.review.ReviewRequest
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import images.ImageLoader
import kf.formatDate
import kf.hide
import kf.show

class PlaceViewHolder(
    private val binding: PlaceItemBinding,
    onItemClick: (PlaceListItem) -> Unit,
    onCreateReview: (ReviewRequest) -> Unit,
    onBookmarkClick: (Place) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * This is null until the first bind. Listeners read it instead of capturing an item because a
     * holder is reused across positions.
     */
    private var item: PlaceListItem? = null

    init {
        itemView.setOnClickListener { getItem()?.run(onItemClick) }
        // A star tap starts a Rated review request for this place, carrying the value the listener
        // reports.
        binding.ratingBar.setOnStarClickListener {
            getItem()?.run { onCreateReview(ReviewRequest.Rated(place, it)) }
        }
        binding.bookmarkButton.setOnClickListener {
            getItem()?.place?.let(onBookmarkClick)
        }
    }

    /**
     * Only one of two areas is shown. With a review, the rating bar hides and the review card is
     * filled. Without one, the card hides and the rating bar shows the place rating. The bar acts
     * as an indicator when a rating exists and otherwise shows the first-review prompt.
     */
    private fun bindLastReview(review: ReviewBasic?, place: Place) {
        binding.apply {
            ratingBar.isVisible = review == null
            lastReview.rating.isVisible = true
            if (review != null) {
                with(lastReview) {
                    root.isVisible = true
                    ImageLoader.with(avatar)
                        .load(review.user)
                        .placeholder(R.drawable.placeholder_avatar)
                        .circleCrop()
                        .into(avatar)
                    reviewContent.isVisible = review.text.isNotEmpty()
                    TextViewCompat.setTextAppearance(reviewContent, R.style.TextAppearance_AppTheme_Caption1)
                    if (review.text.isNotEmpty()) {
                        reviewContent.setLinkText(review.textBeforeLink)
                    }
                    reviewContent.maxLines = 1
                    userName.text = review.user.name
                    rating.setRatingValue(review.rating)
                    imageGrid.isVisible = false
                    reviewDate.isVisible = false
                    reviewDate.text = formatDate(review.date)
                }
            } else {
                binding.lastReview.root.isVisible = false
                ratingBar.setRatingValue(place.rating)
                ratingBar.setIndicator(place.rating != null)
                if (place.rating == null) {
                    ratingBar.setPrefixText(root.context.getString(R.string.place_first_review))
                } else
                    ratingBar.setPrefixText(null)
            }
        }
    }

    fun getItem(): PlaceListItem? {
        return item
    }

    fun bind(item: PlaceListItem) {
        this.item = item
        val place = item.place
        // The image view is hidden when there is no image URL.
        if (place.imageUrl != null) {
            binding.placeImage.show()
            ImageLoader.with(binding.placeImage)
                .load(place)
                .placeholder(R.drawable.placeholder)
                .transform(CenterCrop())
                .into(binding.placeImage)
        } else binding.placeImage.hide()

        binding.placeName.text = place.title
        ImageLoader.with(binding.ownerImage)
            .load(place.imageUrl)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .into(binding.ownerImage)
        val categoryName = place.category?.label(binding.root.context)
        val subtitle = place.location
        // The details line uses item.rating, not place.rating, and a null rating drops out of it.
        val rating = item.rating?.let { ScoreFormatter.format(it) }
        binding.addressText.text = subtitle
        // listOfNotNull skips missing parts. For example, category "Cafe" and rating "4.5" give
        // "Cafe • 4.5". A single part appears without a separator, and no parts give an empty
        // string.
        binding.detailsText.text = listOfNotNull(categoryName, rating).joinToString(
            separator = " \u2022 ",
        )
        binding.bookmarkButton.setIconResource(item.iconRes)
        bindLastReview(place.review, place)
    }
}
