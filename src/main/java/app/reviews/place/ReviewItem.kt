/*
 * Pairs a review with its fetched translation and whether that translation is currently shown.
 */
package app.reviews.place

import app.content.Review
import app.content.Translation

data class ReviewItem(
  val review: Review,
  val textTranslation: Translation? = null,
  val isTranslationVisible: Boolean = false,
)
