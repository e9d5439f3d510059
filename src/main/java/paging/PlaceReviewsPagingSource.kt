/*
 * Pages one place's reviews by fetching each offset and limit for placeId.
 */
package paging

import nl.selsaren.gohere.network.ReviewApi

class PlaceReviewsPagingSource(private val placeId: String, private val api: ReviewApi) : OffsetReviewsPagingSource() {
    override fun fetch(offset: Int, limit: Int) = api.getPlaceReviews(placeId, offset, limit)
}
