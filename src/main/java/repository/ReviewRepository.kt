package repository

import androidx.paging.PagingData
import app.content.Image
import app.content.Review
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

interface ReviewRepository {
    fun addReview(placeId: String, tags: Set<String>?, rating: Int, description: String?): Single<Review>

    /** The signed-in user's reviews. */
    fun getOwnReviews(): Flowable<PagingData<Review>>

    fun getReviewsByUser(userId: String): Flowable<PagingData<Review>>

    /** Uploads the images behind the content URIs. */
    fun addImages(imageUris: List<String>): Single<List<Image>>

    fun deleteReview(reviewId: String): Completable

    fun getReviewsByPlace(placeId: String): Flowable<PagingData<Review>>

    /** Changes only the values that are not null. */
    fun partialUpdateReview(reviewId: String, description: String?, tags: Set<String>?, rating: Int?, locale: String?): Single<Review>

    fun getReview(reviewId: String): Single<Review>
}
