/*
 * Gives a translation of one review into the given locale.
 */
package repository

import app.content.Translation
import io.reactivex.rxjava3.core.Single
import java.util.Locale

interface TranslationRepository {
    fun translateReview(reviewId: String, to: Locale): Single<Translation>
}
