/*
 * Wraps ReviewApi calls into Rx streams of domain reviews and images. Paged lists come from a
 * Pager that builds a new paging source each time its factory runs. User-review sources receive
 * the shared reviewChanges subject, so adding, updating or deleting a review, each of which emits
 * on it only after success, can signal them. Adding and deleting also adjust the own profile's
 * review count, and only adding is tracked in analytics.
 */
package app.social

import android.content.ContentResolver
import androidx.core.net.toUri
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.rxjava3.flowable
import paging.PlaceReviewsPagingSource
import paging.UserReviewsPagingSource
import app.content.Image
import app.content.Review
import app.session.UserPreferences
import app.session.OwnProfileEditor
import analytics.AnalyticsEvent
import analytics.GhiAnalyticsTracker
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import nl.selsaren.gohere.network.ReviewApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import mapper.MediaItemMapper
import mapper.TourDetailMapper
import upload.ContentUriRequestBody
import request.AddReviewRequest
import request.PartialReviewUpdateRequest
import remote.TourDetailDto as ReviewDto
import response.ImagesResponse
import repository.ReviewRepository

internal class ReviewRepositoryImpl(
    private val api: ReviewApi,
    private val contentResolver: ContentResolver,
    private val ghiAnalyticsTracker: GhiAnalyticsTracker,
    private val userStore: UserPreferences,
    private val ownProfileCache: OwnProfileEditor,
) : ReviewRepository {
    /**
     * A PublishSubject replays nothing: only sources subscribed at the moment of a change hear
     * about it, and an emission with no subscriber is lost.
     */
    private val reviewChanges: PublishSubject<Unit> = PublishSubject.create()

    override fun addReview(placeId: String, tags: Set<String>?, rating: Int, description: String?): Single<Review> {
        return api.addReview(AddReviewRequest(placeId, tags, rating, description))
            .map { it.toDomainReview() }
            .doOnSuccess(::onReviewAdded)
    }

    override fun getOwnReviews(): Flowable<PagingData<Review>> {
        // Fails at call time with this message, before any Pager is built.
        val userId = requireNotNull(userStore.getUserId()) { "userId should never be null by the time user retrieves his reviews" }
        return getReviewsByUser(userId)
    }

    override fun getReviewsByUser(userId: String): Flowable<PagingData<Review>> {
        // Both the first load and each later load request 20 reviews, with no placeholders.
        // isOwnProfile is recomputed from the stored id every time a new source is created, so it
        // compares against the id current at that moment.
        return Pager(
            config = PagingConfig(
                pageSize = 20,
                enablePlaceholders = false,
                initialLoadSize = 20,
            ),
            pagingSourceFactory = {
                UserReviewsPagingSource(
                    userId = userId,
                    api = api,
                    analyticsTracker = ghiAnalyticsTracker,
                    isOwnProfile = userStore.getUserId() == userId,
                    reviewChanges = reviewChanges,
                )
            },
        ).flowable
    }

    override fun addImages(imageUris: List<String>): Single<List<Image>> {
        val imageFiles = imageUris.mapIndexed { index, imageUri ->
            val mediaType = "image/*".toMediaType()
            val requestBody = ContentUriRequestBody(mediaType, contentResolver, imageUri.toUri())
            MultipartBody.Part.createFormData("image", "image-$index.jpg", requestBody)
        }
        return api.addImages(imageFiles).map { it.toDomainImages() }
    }

    override fun deleteReview(reviewId: String): Completable {
        // The count and the change signal update only after the delete completes; on error the
        // cache stays as it was.
        return api.deleteReview(reviewId).doOnComplete(::onReviewDeleted)
    }

    override fun getReviewsByPlace(placeId: String): Flowable<PagingData<Review>> {
        return Pager(
            config = PagingConfig(
                pageSize = 20,
                enablePlaceholders = false,
                initialLoadSize = 20,
            ),
            pagingSourceFactory = {
                PlaceReviewsPagingSource(placeId, api)
            },
        ).flowable
    }

    override fun partialUpdateReview(
        reviewId: String,
        description: String?,
        tags: Set<String>?,
        rating: Int?,
        locale: String?,
    ): Single<Review> {
        // Only a successful update notifies paging sources; the review count is left alone because
        // an update neither adds nor removes a review.
        return api.partialUpdateReview(reviewId, PartialReviewUpdateRequest(description, tags, rating, locale))
            .map { it.toDomainReview() }
            .doOnSuccess(::onReviewUpdated)
    }

    override fun getReview(reviewId: String): Single<Review> {
        return api.getReview(reviewId)
            .map { it.toDomainReview() }
    }

    private fun ReviewDto.toDomainReview() = TourDetailMapper.toReview(this)

    private fun ImagesResponse.toDomainImages(): List<Image> {
        return images.map(MediaItemMapper::toImageItem)
    }

    /**
     * Tracking runs first, then the count is raised, and only then are paging sources signalled.
     */
    private fun onReviewAdded(review: Review) {
        ghiAnalyticsTracker.track(AnalyticsEvent.Content.ReviewAdded(review))
        ownProfileCache.increaseReviewCount()
        reviewChanges.onNext(Unit)
    }

    private fun onReviewDeleted() {
        ownProfileCache.decreaseReviewCount()
        reviewChanges.onNext(Unit)
    }

    private fun onReviewUpdated(review: Review) {
        reviewChanges.onNext(Unit)
    }
}
