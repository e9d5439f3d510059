package app.review

import app.content.Place

/** A review to write for a place. */
sealed class ReviewRequest {
    abstract val place: Place
    abstract val rating: Int?

    /** The user tapped a rating for the place. */
    data class Rated(override val place: Place, override val rating: Int) : ReviewRequest()

    /** The user asked to write a review, with no rating yet. */
    data class New(override val place: Place) : ReviewRequest() {
        override val rating: Int? = null
    }
}
