package app.feedlist

/**
 * The feed list's change payloads: a row that gets one updates only that part.
 */
object FeedAdapter {
    sealed class Payload {
        /** The review's place was added to or removed from the bucket list. */
        data class ReviewPayload(val isPlacePartOfBucketList: Boolean) : Payload()
    }
}
