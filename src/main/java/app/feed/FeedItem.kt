/*
 * Defines the kinds of rows a feed list can show, and the DiffUtil callback that compares an old
 * and a new list of them. areItemsTheSame matches rows by their subtype's key. areContentsTheSame
 * then uses data-class equality to decide whether a matched row changed. getChangePayload lets a
 * Review whose bucket-list flag alone flipped update in part instead of being fully rebound.
 */
package app.feed

import androidx.recyclerview.widget.DiffUtil
import app.content.AdvertorialContent
import app.content.FacebookContent
import app.content.InstagramContent
import app.content.TweetContent
import app.feedlist.FeedAdapter.Payload.ReviewPayload

sealed class FeedItem {
    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<FeedItem>() {
            // Most subtypes match only when the new item has the same subtype and equal data-class
            // fields, so a change in any field updates the row.
            override fun areContentsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean =
                when (oldItem) {
                    is Review -> newItem as? Review == oldItem
                    is Advertorial -> newItem as? Advertorial == oldItem
                    is Instagram -> newItem as? Instagram == oldItem
                    is Tweet -> newItem as? Tweet == oldItem
                    is Facebook -> newItem as? Facebook == oldItem
                    // DiffUtil reaches this only after areItemsTheSame matched two Placeholders,
                    // and the object has no fields, so nothing can differ.
                    Placeholder -> true
                }

            // Each subtype is the same item by one key: text for Facebook posts,
            // id for the rest. A different subtype always gives false.
            override fun areItemsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean =
                when (oldItem) {
                    is Review -> (newItem as? Review)?.id == oldItem.id
                    is Advertorial -> newItem is Advertorial && newItem.id == oldItem.id
                    is Instagram -> newItem is Instagram && newItem.id == oldItem.id
                    is Tweet -> newItem is Tweet && newItem.id == oldItem.id
                    is Facebook -> (newItem as? Facebook)?.text == oldItem.text
                    Placeholder -> newItem == Placeholder
                }

            // Called for matched rows whose contents differ; for example a Review going from false
            // to true yields ReviewPayload(true), while every other change falls back to the
            // default null, meaning a full rebind.
            override fun getChangePayload(oldItem: FeedItem, newItem: FeedItem): Any? {
                return if (oldItem is Review
                    && newItem is Review
                    && oldItem.isPlacePartOfBucketList != newItem.isPlacePartOfBucketList
                ) {
                    ReviewPayload(newItem.isPlacePartOfBucketList)
                } else {
                    super.getChangePayload(oldItem, newItem)
                }
            }
        }
    }

    /**
     * Keyed by the wrapped item's id.
     */
    data class Review(
        val item: app.content.Review,
        val isMothershipItem: Boolean,
        val isPlacePartOfBucketList: Boolean = false
    ) : FeedItem() {
        val id get() = item.id
    }

    data class Tweet(val content: TweetContent) : FeedItem() {
        val id
            get() = content.id
    }

    /**
     * No id is read here, so two posts with equal text count as the same row.
     */
    data class Facebook(val content: FacebookContent) : FeedItem() {
        val text
            get() = content.text
    }

    data class Advertorial(val content: AdvertorialContent) : FeedItem() {
        val id get() = content.id
    }

    data class Instagram(val content: InstagramContent) : FeedItem() {
        val id get() = content.id
    }

    /**
     * A single shared instance, so the == checks above compare by identity.
     */
    object Placeholder : FeedItem()
}
