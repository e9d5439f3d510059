/*
 * Binds paged ReviewItems to ReviewViewHolder rows and forwards row, image and translation-toggle
 * clicks to the caller's lambdas. Rows are matched by review id. When the visibility flag changes,
 * the diff callback passes a Translation payload to the payload overload, which updates only the
 * translation views instead of rebinding the row. Any change with no payload falls back to a full
 * bind.
 */
package app.reviews.place

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.content.Review
import app.gohere.hemelsmadrid.R
import app.gohere.hemelsmadrid.databinding.ReviewItemBinding

internal class ReviewAdapter(
  private val onItemClick: (Review) -> Unit,
  private val onImageClick: (Review, Int) -> Unit,
  private val onToggleTranslationClick: (ReviewItem) -> Unit,
) : PagingDataAdapter<ReviewItem, RecyclerView.ViewHolder>(diffCallback) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      R.layout.reviews_review_item -> {
        ReviewViewHolder(
            ReviewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onItemClick,
            onImageClick,
            onToggleTranslationClick
        )
      }
      else -> throw IllegalStateException("Unsupported viewType :: $viewType")
    }
  }

  /**
   * The layout id doubles as the view type. Any entry that is not a ReviewItem, including a null
   * placeholder, throws here.
   */
  override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
    is ReviewItem -> R.layout.reviews_review_item
    else -> throw IllegalStateException("Unsupported item: $item")
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is ReviewViewHolder -> holder.bind(getItem(position) as ReviewItem)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    holder as ReviewViewHolder
    // Only the first payload is read. With no usable payload, the super call ends in the full-bind
    // overload above.
    when (val change = payloads.firstOrNull() as? ReviewChange) {
      null -> super.onBindViewHolder(holder, position, payloads)
      is ReviewChange.Translation ->
        holder.showTranslation(change.value, change.isTranslationVisible)
    }
  }

  sealed class ReviewChange {
    data class Translation(
      val value: app.content.Translation?,
      val isTranslationVisible: Boolean
    ) : ReviewChange()
  }

  private companion object {
    private val diffCallback = object : DiffUtil.ItemCallback<ReviewItem>() {
      override fun areItemsTheSame(oldItem: ReviewItem, newItem: ReviewItem): Boolean = oldItem.review.id == newItem.review.id
      override fun areContentsTheSame(oldItem: ReviewItem, newItem: ReviewItem): Boolean = oldItem == newItem

      // Returns a payload only when the visibility flag flips. For example, a translation arriving
      // with the flag going from false to true gives Translation(result, true). A change that
      // keeps the same flag returns null, so the row is fully rebound.
      override fun getChangePayload(oldItem: ReviewItem, newItem: ReviewItem): Any? {
        return when {
          oldItem.isTranslationVisible != newItem.isTranslationVisible -> {
            ReviewChange.Translation(newItem.textTranslation, newItem.isTranslationVisible)
          }
          else -> null
        }
      }
    }
  }
}
