/*
 * Checks the feed's diff callback for a review item whose only change is the bucket list flag. The
 * review comes from seeded stub data mapped into the app's model.
 */
package app.feed

import app.feedlist.FeedAdapter.Payload.ReviewPayload
import mapper.TourDetailMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.StubState
import testing.AppTest

class FeedItemTest : AppTest() {
    @Test
    fun diffGivesTheBucketListPayloadWhenOnlyThatFlagChanges() {
        // Seeds the stub state, turns its first review into a DTO and maps that DTO to the app's
        // review model.
        val review = StubState().apply { seed() }.let { it.reviewDto(it.reviews[0]) }.let(TourDetailMapper::toReview)
        val old = FeedItem.Review(review, isMothershipItem = false)
        val new = old.copy(isPlacePartOfBucketList = true)
        // The same review with other contents: the list updates its row with the payload.
        assertTrue(FeedItem.diffCallback.areItemsTheSame(old, new))
        assertFalse(FeedItem.diffCallback.areContentsTheSame(old, new))
        // The payload carries the new flag value, true, so the adapter can update just that part
        // of the row.
        assertEquals(ReviewPayload(true), FeedItem.diffCallback.getChangePayload(old, new))
    }
}
