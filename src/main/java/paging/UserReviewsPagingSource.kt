/*
 * Pages one user's reviews and tracks a view event when the first page arrives. The first emission
 * of reviewChanges invalidates the source, and the invalidation ends that subscription.
 */
package paging

import analytics.AnalyticsEvent
import analytics.GhiAnalyticsTracker
import io.reactivex.rxjava3.core.Observable
import nl.selsaren.gohere.network.ReviewApi

/** A user's reviews; the source invalidates itself when reviewChanges emits, so the list reloads. */
class UserReviewsPagingSource(
    private val userId: String,
    private val api: ReviewApi,
    private val analyticsTracker: GhiAnalyticsTracker,
    private val isOwnProfile: Boolean,
    reviewChanges: Observable<Unit>,
) : OffsetReviewsPagingSource() {
    /**
     * take(1) makes only the first change invalidate; a later change reaches the source that
     * replaces this one.
     */
    private val changes = reviewChanges.take(1).subscribe { invalidate() }

    init {
        // Disposing on any invalidation, whatever its cause, stops reviewChanges from holding this
        // source.
        registerInvalidatedCallback(changes::dispose)
    }

    override fun fetch(offset: Int, limit: Int) = api.getUserReviews(userId, offset, limit).doOnSuccess {
        // Only a fetch at offset 0 tracks, so appending pages adds no event, while each refresh
        // from the start adds one.
        if (offset == 0) analyticsTracker.track(AnalyticsEvent.Content.ReviewsViewed(userId, isOwnProfile))
    }
}
