/*
 * Displays one review row: avatar, author, rating, images, text, and a toggle between the original
 * and translated text. Click listeners are set once in init and act on the item last bound. bind
 * sets that item fully, while showTranslation updates it for payload changes without a rebind.
 * bind ends by calling showTranslation, so both paths share the same visibility rules.
 */
package app.reviews.place

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.content.Review
import app.content.Translation
import app.gohere.hemelsmadrid.R
import app.gohere.hemelsmadrid.databinding.ReviewItemBinding
import app.util.currentLocale
import app.util.setTextContent
import app.util.showTextContent
import images.ImageLoader
import kf.formatDate

internal class ReviewViewHolder(
  private val binding: ReviewItemBinding,
  onItemClick: (Review) -> Unit,
  onImageClick: (Review, Int) -> Unit,
  private val onToggleTranslationClick: (ReviewItem) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
  var item: ReviewItem? = null
    private set

  /**
   * Listeners read item at click time, so a recycled holder reports the item it currently shows.
   * Before any bind, item is null and clicks do nothing.
   */
  init {
    binding.root.setOnClickListener { item?.review?.let(onItemClick) }
    binding.imageGrid.setOnImageClick { index ->
      item?.review?.let { review -> onImageClick(review, index) }
    }
    binding.toggleTranslation.setOnClickListener {
      item?.let(onToggleTranslationClick)
    }
    binding.rating.visibility = View.VISIBLE
  }

  fun bind(item: ReviewItem) {
    with(binding) {
      this@ReviewViewHolder.item = item
      ImageLoader.with(avatar)
          .load(item.review.user)
          .placeholder(R.drawable.placeholder_avatar)
          .circleCrop()
          .into(avatar)

      reviewContent.setTextContent(item.review.text, true)
      userName.text = item.review.user.name
      rating.setRatingValue(item.review.rating)
      imageGrid.setImageList(item.review.images)
      imageGrid.isVisible = item.review.images.isNotEmpty()

      reviewDate.visibility = View.GONE
      reviewDate.text = formatDate(item.review.createdAt)

      showTranslation(item.textTranslation, item.isTranslationVisible)
    }
  }

  fun showTranslation(
    translation: Translation?,
    isTranslationVisible: Boolean
  ) = with(binding) {
    // Keeps the held translation and flag in step with payload updates, so the next toggle click
    // passes the state that is actually shown.
    this@ReviewViewHolder.item = this@ReviewViewHolder.item?.copy(textTranslation = translation, isTranslationVisible = isTranslationVisible)
    reviewContentTranslated.isVisible = isTranslationVisible

    reviewContentTranslated.showTextContent(translation?.text.orEmpty())
    // The original text is hidden while the translation is shown, and also whenever the review has
    // no text.
    reviewContent.isVisible = !isTranslationVisible && this@ReviewViewHolder.item?.review?.text.orEmpty().isNotEmpty()

    toggleTranslation.setText(if (isTranslationVisible) R.string.show_original else R.string.translate)
    // The toggle appears only for non-empty text whose language differs from the device locale's
    // language, for example a review in es under an en locale.
    toggleTranslation.isVisible = this@ReviewViewHolder.item?.review?.text.orEmpty().isNotEmpty() &&
        this@ReviewViewHolder.item?.review?.language?.language != currentLocale(root.context).language

    translateFrom.isVisible = isTranslationVisible
    // With no translation, the label keeps its earlier text. It is visible only while
    // isTranslationVisible is true.
    if (translation != null) {
      translateFrom.text = root.context.getString(R.string.translated_from, translation.originalLanguage)
    }
  }
}
