/*
 * Pairs a review with whether its place is in the bucket list.
 */
package userreviews

import app.content.Review

data class UserReviewItem(
    val review: Review,
    val isPlacePartOfBucketList: Boolean
)
