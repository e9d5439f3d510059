/*
 * Feeds a place's paged reviews to the UI and overlays per-review translation state, kept in a map
 * keyed by review id. The init block starts two subscriptions: one pushes each emission of the
 * page stream into reviewPages, and the other raises a refresh event whenever the own profile
 * emits. reviews merges the pages with the map, so any review that has stored state is shown as
 * its stored ReviewItem. translateReview either flips the visibility of a stored translation or
 * requests a new one, tracking each pending request by review id. onCleared disposes both the
 * subscriptions and the pending requests.
 */
package app.reviews.place

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.map
import androidx.paging.rxjava3.cachedIn
import app.content.Review
import fj.SingleEvent as Event
import app.gohere.hemelsmadrid.R
import repository.ReviewRepository
import repository.TranslationRepository
import app.session.UserPreferences
import app.social.OwnProfileRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kf.combineWith
import java.util.Locale

class PlaceReviewsViewModel internal constructor(
  placeId: String,
  reviewsRepository: ReviewRepository,
  ownProfileRepository: OwnProfileRepository,
  private val translationRepository: TranslationRepository,
  private val userStore: UserPreferences,
) : ViewModel() {
  private val disposables = CompositeDisposable()
  /**
   * Holds one pending translation request per review id. A new request for the same id disposes
   * the earlier entry first.
   */
  private val translationJobs = mutableMapOf<String, Disposable>()

  private val textTranslations = MutableLiveData<Map<String, ReviewItem>>(emptyMap())
  private val reviewPages = MutableLiveData<PagingData<Review>>()
  /**
   * For each paged review, the stored ReviewItem wins, including the Review object it was built
   * from. A review with no entry becomes an item with no translation and the translation hidden.
   */
  val reviews: LiveData<PagingData<ReviewItem>> = textTranslations.combineWith(reviewPages)
    .map { (reviewItems, pagingData) ->
      pagingData.map { review -> reviewItems[review.id] ?: ReviewItem(review, isTranslationVisible = false) }
    }

  private val reviewsFetched = MutableLiveData<Event<Unit>>()
  private val translationsFailed = MutableLiveData<Event<Boolean>>()
  private val translationErrors = MutableLiveData<Event<String>>()

  private val errorMessages = MutableLiveData<Event<Int>>()
  val errorMessage: LiveData<Event<Int>> = errorMessages
  val refreshEvents: LiveData<Event<Unit>> = reviewsFetched

  init {
    // Each profile value is reduced to Unit, so every emission raises one refresh event whatever
    // its content.
    ownProfileRepository.observeOwnProfile()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map { Unit }
        .subscribe(
            { event ->
              reviewsFetched.value = Event(Unit)
            }
        ).addTo(disposables)

    // cachedIn keeps the loaded pages in viewModelScope, so the same PagingData can be collected
    // again without reloading.
    reviewsRepository.getReviewsByPlace(placeId)
        .cachedIn(viewModelScope)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
            onNext = { reviewPages.value = it }
        ).addTo(disposables)
  }

  override fun onCleared() {
    disposables.dispose()
    // Translation requests are not added to disposables, so they must be disposed separately here.
    translationJobs.values.forEach { it.dispose() }
    super.onCleared()
  }

  fun translateReview(item: ReviewItem, systemLanguage: Locale) {
    when {
      // A stored translation is reused without a new request.
      item.textTranslation != null -> {
        // An existing translation is only shown or hidden
        textTranslations.value = textTranslations.value.orEmpty() + (item.review.id to item.copy(isTranslationVisible = !item.isTranslationVisible))
      }
      else -> {
        // Example: an item with no translation and visibility false leads, on success, to the map
        // storing it with the result and visibility true. The next call then takes the first
        // branch and hides it without a request. A failure only posts a generic error message and
        // leaves the map unchanged.
        translationJobs[item.review.id]?.dispose()
        translationJobs[item.review.id] = translationRepository.translateReview(item.review.id, systemLanguage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { errorMessages.value = Event(R.string.an_error_occurred) },
                onSuccess = { result ->
                  textTranslations.value = textTranslations.value.orEmpty() + (item.review.id to item.copy(textTranslation = result, isTranslationVisible = !item.isTranslationVisible))
                }
            )
      }
    }
  }
}
