package navigation

import app.content.Review

/** Where the reviews list leads to. */
sealed class ReviewsNavigation {
    data class EditReview(val review: Review) : ReviewsNavigation()
}
