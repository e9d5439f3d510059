/*
 * Feeds paged review items into a list, all shown with one view type and bound by
 * UserReviewViewHolder. Each holder receives the three click callbacks from the constructor and,
 * on every bind, the current mode, which decides which buttons are shown. The diff callback
 * matches items by review id, compares the whole item for content, and offers a bucket-list
 * payload when that flag changes.
 */
package userreviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.gohere.hemelsmadrid.databinding.ItemUserReviewBinding
import kotlin.properties.Delegates
import app.content.Place
import app.content.UserIdentity
import app.content.Review

class UserReviewAdapter(
    private val onItemClick: (Review) -> Unit,
    private val onPresentOptions: (Review, View) -> Unit,
    private val onBookmarkClick: (Place) -> Unit,
) : PagingDataAdapter<UserReviewItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    private companion object {
        private const val VIEW_TYPE_REVIEW = 1

        private val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<UserReviewItem>() {
                override fun areItemsTheSame(
                    oldItem: UserReviewItem,
                    newItem: UserReviewItem
                ): Boolean {
                    // Identity is the review id, so an edited review is treated as a change to the
                    // same row rather than as a removal and insertion.
                    return oldItem.review.id == newItem.review.id
                }

                override fun areContentsTheSame(
                    oldItem: UserReviewItem,
                    newItem: UserReviewItem
                ): Boolean {
                    return oldItem == newItem
                }

                override fun getChangePayload(
                    oldItem: UserReviewItem,
                    newItem: UserReviewItem
                ): Any? {
                    // The payload is returned whenever the flag differs, even if the review
                    // changed too; for example, false to true gives BucketList(true). The
                    // two-argument onBindViewHolder below still performs the full bind.
                    return if (oldItem.isPlacePartOfBucketList != newItem.isPlacePartOfBucketList)
                        ListItem.BucketList(newItem.isPlacePartOfBucketList)
                    else
                        super.getChangePayload(oldItem, newItem)
                }
            }
    }

    sealed class ListItem {
        data class BucketList(val isPlacePartOfBucketList: Boolean) : ListItem()
    }

    /**
     * The mode determines what features are available to the adapter (like the possibility to
     * display or hide the overflow menu). Changing it rebinds all items.
     */
    var mode: UserIdentity by Delegates.observable<UserIdentity>(UserIdentity.AnonymousUser) { _, oldMode, newMode ->
        if (oldMode != newMode && itemCount > 0) {
            // Rebinds every row so the options and bookmark buttons follow the new mode; nothing
            // happens for an unchanged mode or an empty list.
            notifyItemRangeChanged(0, itemCount)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // getItem yields null for an unloaded placeholder, which fails the type check and throws.
        return when (val item = getItem(position)) {
            is UserReviewItem -> VIEW_TYPE_REVIEW
            else -> throw IllegalStateException("Unsupported item: $item")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) as UserReviewItem
        if (holder is UserReviewViewHolder) {
            holder.bind(item, mode)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_REVIEW -> {
                val binding = ItemUserReviewBinding.inflate(inflater, parent, false)
                UserReviewViewHolder(binding, onItemClick, onPresentOptions, onBookmarkClick)
            }
            else -> throw IllegalStateException("Unsupported viewType :: $viewType")
        }
    }
}
