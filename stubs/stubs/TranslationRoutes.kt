// Stand-in for the backend's review translation, which can't be done here: it answers the review's
// own text marked with the language asked for, and the review's language as the source; 404 for an
// unknown review.
package stubs

import api.TranslationDto
import model.TranslateRequest

internal fun StubServer.installTranslationRoutes() {
    route("POST", "/reviews/{id}/translation") { call ->
        val review = state.reviews.firstOrNull { it.id == call.param("id") }
            ?: throw StubServer.HttpError(404, mapOf("message" to "No review ${call.param("id")}"))
        TranslationDto("[${call.body(TranslateRequest::class.java).language}] ${review.text}", review.languageCode)
    }
}
