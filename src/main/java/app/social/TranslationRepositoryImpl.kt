/*
 * Asks the translator API to translate a review and maps the reply to a Translation.
 */
package app.social

import app.content.Translation
import io.reactivex.rxjava3.core.Single
import mapper.LanguageMapper
import nl.selsaren.gohere.network.TranslatorApi
import model.TranslateRequest
import repository.TranslationRepository
import java.util.Locale

internal class TranslationRepositoryImpl(
    private val api: TranslatorApi,
) : TranslationRepository {

    override fun translateReview(reviewId: String, to: Locale): Single<Translation> {
        // Only the locale's language code is sent, so a region is dropped: Locale("pt", "BR")
        // sends "pt".
        return api.translateReview(reviewId, TranslateRequest(to.language))
            .map { LanguageMapper.toTranslation(it) }
    }
}
