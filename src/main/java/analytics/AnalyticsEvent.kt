/*
 * Sealed analytics events: a review was added, or a user's reviews were viewed.
 */
package analytics

import app.content.Review

sealed class AnalyticsEvent {
    sealed class Content : AnalyticsEvent() {
        data class ReviewAdded(val review: Review) : Content()

        data class ReviewsViewed(val userId: String, val isOwnProfile: Boolean) : Content()
    }
}
