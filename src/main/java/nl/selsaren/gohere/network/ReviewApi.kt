/*
 * Retrofit declarations for creating, reading, patching and deleting reviews, uploading images,
 * paging a user's or a place's reviews, and reading or adding to the signed-in user's bucket list.
 * Each request goes out when its Single or Completable is subscribed.
 */
package nl.selsaren.gohere.network

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import remote.TourDetailDto
import request.AddReviewRequest
import request.PartialReviewUpdateRequest
import response.ImagesResponse
import response.ReviewsResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ReviewApi {
    @POST("reviews")
    fun addReview(@Body request: AddReviewRequest): Single<TourDetailDto>

    @GET("reviews/{id}")
    fun getReview(@Path("id") reviewId: String): Single<TourDetailDto>

    /** Only the review's author may delete it. */
    @DELETE("reviews/{id}")
    fun deleteReview(@Path("id") reviewId: String): Completable

    /**
     * Answers with a TourDetailDto, like addReview and getReview.
     */
    @PATCH("reviews/{id}")
    fun partialUpdateReview(@Path("id") reviewId: String, @Body request: PartialReviewUpdateRequest): Single<TourDetailDto>

    /** One image per part; the answer holds the new images in the same order. */
    @Multipart
    @POST("images")
    fun addImages(@Part images: List<MultipartBody.Part>): Single<ImagesResponse>

    /**
     * Paged by offset and limit: offset 20 with limit 10 asks for items 21 to 30.
     */
    @GET("users/{id}/reviews")
    fun getUserReviews(@Path("id") userId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Single<ReviewsResponse>

    /**
     * Same paging as getUserReviews.
     */
    @GET("places/{id}/reviews")
    fun getPlaceReviews(@Path("id") placeId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Single<ReviewsResponse>

    /** The ids of the places in the signed-in user's bucket list. */
    @GET("bucketlist/places")
    fun getBucketListPlaceIds(): Single<List<String>>

    /**
     * Completes with no body; a failure arrives as the Completable's error.
     */
    @POST("bucketlist/places/{id}")
    fun addToBucketList(@Path("id") placeId: String): Completable
}
