/*
 * Asks for one review's text in the language given by TranslateRequest; the answer comes as a
 * TranslationDto once the Single is subscribed.
 */
package nl.selsaren.gohere.network

import api.TranslationDto
import io.reactivex.rxjava3.core.Single
import model.TranslateRequest
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface TranslatorApi {
    @POST("reviews/{id}/translation")
    fun translateReview(@Path("id") reviewId: String, @Body request: TranslateRequest): Single<TranslationDto>
}
