// The reviews, review images and bucket list endpoints of the backend's stand-in (see StubServer).
package stubs

import remote.ImageDto
import request.AddReviewRequest
import request.PartialReviewUpdateRequest
import response.ImagesResponse
import response.ReviewsResponse
import java.time.Instant

internal fun StubServer.installReviewRoutes() {
    /** The page that offset and limit ask for, newest first. */
    fun StubServer.Call.page(reviews: List<StubState.ReviewRecord>): ReviewsResponse {
        val offset = query["offset"]?.toInt() ?: 0
        val limit = query["limit"]?.toInt() ?: 20
        return ReviewsResponse(reviews.sortedByDescending { it.createdAt }.drop(offset).take(limit).map(state::reviewDto), reviews.size)
    }

    fun StubServer.Call.review() = state.reviews.firstOrNull { it.id == param("id") }
        ?: throw StubServer.HttpError(404, mapOf("message" to "No review ${param("id")}"))

    fun StubServer.Call.ownReview() = review().also {
        if (it.userId != requireUser()) throw StubServer.HttpError(403, mapOf("message" to "Not your review"))
    }

    fun StubServer.Call.bucketList() = state.bucketLists.values.firstOrNull { it.ownerId == requireUser() }

    route("GET", "/users/{id}/reviews") { call ->
        val user = state.user(call.param("id"))
        if (user.isPrivate && user.id != call.userId && state.followStatus(call.userId, user.id) != "FOLLOWING") {
            throw StubServer.HttpError(403, mapOf("message" to "This profile is private"))
        }
        call.page(state.reviews.filter { it.userId == user.id })
    }
    route("GET", "/places/{id}/reviews") { call ->
        val place = state.place(call.param("id"))
        call.page(state.reviews.filter { it.placeId == place.id })
    }
    route("GET", "/reviews/{id}") { call -> state.reviewDto(call.review()) }
    route("POST", "/reviews") { call ->
        val me = call.requireUser()
        val request = call.body(AddReviewRequest::class.java)
        val place = state.place(request.placeId)
        val review = StubState.ReviewRecord(
            state.newId("r"), place.id, me, request.description.orEmpty(), state.user(me).language, request.rating, Instant.now().toString()
        )
        state.reviews += review
        state.reviewDto(review)
    }
    route("PATCH", "/reviews/{id}") { call ->
        val review = call.ownReview()
        val request = call.body(PartialReviewUpdateRequest::class.java)
        request.description?.let { review.text = it }
        request.rating?.let { review.rating = it }
        request.locale?.let { review.languageCode = it }
        state.reviewDto(review)
    }
    route("DELETE", "/reviews/{id}") { call ->
        state.reviews.remove(call.ownReview())
        Unit
    }
    route("POST", "/images") { call ->
        call.requireUser()
        // One image per part of the multipart body.
        val parts = Regex("Content-Disposition: form-data").findAll(String(call.bodyBytes, Charsets.ISO_8859_1)).count()
        ImagesResponse(List(parts) {
            val id = state.newId("i")
            ImageDto(id, "http://localhost:$port/images/$id.jpg").also { state.images[id] = it }
        })
    }
    route("GET", "/bucketlist/places") { call -> call.bucketList()?.placeIds.orEmpty() }
    route("POST", "/bucketlist/places/{id}") { call ->
        val place = state.place(call.param("id"))
        // A user's own list is kept under the user's id, which the user's invite links carry.
        val list = call.bucketList() ?: StubState.BucketListRecord(call.requireUser(), "Bucket list", call.requireUser(), mutableListOf())
            .also { state.bucketLists[it.id] = it }
        if (place.id !in list.placeIds) list.placeIds += place.id
        Unit
    }
}
