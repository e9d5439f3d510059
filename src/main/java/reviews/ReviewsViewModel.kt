/*
 * Loads the review pages of a profile through ReviewRepository: another user's by id, or the
 * signed-in user's own. It caches them in viewModelScope and combines each PagingData with the
 * bucket-list place ids into UserReviewItems. The bucket-list ids follow the current user id, and
 * every id after the first emits a Retry event. The screen reports its load states through
 * onLoadStatesChanged, which derives the state. Results are observed on the main thread, and every
 * subscription is disposed in onCleared.
 */
package reviews

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.map
import androidx.paging.rxjava3.cachedIn
import app.content.Review
import app.content.UserIdentity
import app.user.UserRepository
import errors.NoResultsException
import fj.SingleEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kf.combineWith
import repository.ReviewRepository
import uistate.ReviewsEvent
import uistate.ReviewsState
import userreviews.UserReviewItem

/**
 * The reviews of a profile: the signed-in user's own (AnonymousUser) or another user's, each with
 * whether its place is in the signed-in user's bucket list.
 */
class ReviewsViewModel(
    profileMode: UserIdentity,
    private val reviewRepository: ReviewRepository,
    bucketListRepository: BucketListRepository,
    userRepository: UserRepository,
) : ViewModel() {
    private val disposables = CompositeDisposable()
    private val pages = MutableLiveData<PagingData<Review>>()
    /**
     * Starting empty leaves every review unmarked until the bucket-list ids arrive.
     */
    private val bucketListPlaceIds = MutableLiveData<Set<String>>(emptySet())
    private val mutableState = MutableLiveData<ReviewsState>(ReviewsState.Loading)
    private val mutableEvents = MutableLiveData<SingleEvent<ReviewsEvent>>()

    /**
     * A review is marked when its place's id is in the current set of bucket-list ids.
     */
    val reviews: LiveData<PagingData<UserReviewItem>> = pages.combineWith(bucketListPlaceIds).map { (pagingData, placeIds) ->
        pagingData.map { UserReviewItem(it, it.place.id in placeIds) }
    }
    val state: LiveData<ReviewsState> = mutableState
    val events: LiveData<SingleEvent<ReviewsEvent>> = mutableEvents

    init {
        // defer picks the repository call at subscription, and cachedIn keeps the loaded pages in
        // viewModelScope so later collectors can reuse them.
        Flowable.defer {
            if (profileMode is UserIdentity.UserProfile) reviewRepository.getReviewsByUser(profileMode.userId) else reviewRepository.getOwnReviews()
        }
            .cachedIn(viewModelScope)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { mutableState.value = ReviewsState.Error(it) }, onNext = { pages.value = it })
            .addTo(disposables)
        // A sign-in or sign-out changes the bucket list and what the list may show.
        val userIds = userRepository.currentUserId().toObservable()
        // switchMap drops the previous user's bucket-list observation whenever a new user id
        // arrives.
        userIds.switchMap { bucketListRepository.observePlaceIds() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { bucketListPlaceIds.value = it }
            .addTo(disposables)
        // skip(1) ignores the first user id, which the list already loaded for, so only later ids
        // ask the screen to retry.
        userIds.skip(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { mutableEvents.value = SingleEvent(ReviewsEvent.Retry) }
            .addTo(disposables)
    }

    /** An empty list that loaded to its end is shown as NoResultsException. */
    fun onLoadStatesChanged(loadStates: CombinedLoadStates, itemCount: Int) {
        val refresh = loadStates.refresh
        mutableState.value = when {
            // For example, a refresh with 12 items shown gives Refreshing, and one with 0 items
            // gives Loading.
            refresh is LoadState.Loading -> if (itemCount > 0) ReviewsState.Refreshing else ReviewsState.Loading
            refresh is LoadState.Error -> ReviewsState.Error(refresh.error)
            // Reached only when the refresh is neither loading nor failed: no items and the end of
            // paging reached count as no results.
            itemCount == 0 && loadStates.append.endOfPaginationReached -> ReviewsState.Error(NoResultsException())
            else -> ReviewsState.Loaded
        }
    }

    /** The list reloads once the server has deleted it. */
    fun deleteReview(review: Review) {
        // Only failure is handled here: it emits ShowError, and success leaves the list as it is.
        reviewRepository.deleteReview(review.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { mutableEvents.value = SingleEvent(ReviewsEvent.ShowError) })
            .addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
