package app.reviews.place

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import app.content.Review
import app.event.Event
import app.gohere.hemelsmadrid.R
import app.repository.ReviewsRepository
import app.repository.TranslatorRepository
import app.session.UserPreferences
import app.social.OwnProfileRepository
import app.util.combineWith
import j1.a
import sd.a
import sd.h
import sd.j
import java.util.Locale

class PlaceReviewsViewModel(
  placeId: String,
  reviewsRepository: ReviewsRepository,
  ownProfileRepository: OwnProfileRepository,
  private val translatorRepository: TranslatorRepository,
  private val userStore: UserPreferences,
) : ViewModel() {
  private val disposables = xc.a_2()
  /**
   * Holds one request per review id. Entries are never removed; all of them are disposed in
   * onCleared.
   */
  private val translationJobs = mutableMapOf<String, xc.b_2>()

  private val textTranslations = MutableLiveData<Map<String, ReviewItem>>(emptyMap())
  private val translationsState = MutableLiveData<PagingData<Review>>()
  /**
   * Translation state is keyed by review id and reapplied to every new page. Reviews with no entry
   * get a default item.
   */
  val reviews: LiveData<PagingData<ReviewItem>> = textTranslations.combineWith(translationsState)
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
    // Each emission raises a refresh event; the emitted value is ignored.
    ownProfileRepository.api.observe(ownProfileRepository.request())
        .n0(td.a_2.b())
        .X(wc.a_2.a())
        .b0(l5.a_2.b)
        .j0(
            { event ->
              reviewsFetched.value = Event(Unit)
            }
        ).a(disposables)

    reviewsRepository.getPlaceReviews(placeId)
        .a(viewModelScope)
        .q(td.a_2.b())
        .g(wc.a_2.a())
        .j(
            onNext = { translationsState.value = it }
        ).a(disposables)
  }

  override fun onCleared() {
    disposables.d()
    // Translation requests are not added to disposables, so they are disposed here separately.
    translationJobs.values.forEach { it.f() }
    super.onCleared()
  }

  fun translateReview(item: ReviewItem, systemLanguage: Locale) {
    when {
      // The languages are compared by language code only. A match reuses the stored translation
      // without a new request.
      item.textTranslation != null && systemLanguage.language == Locale(item.textTranslation.originalLanguage).language -> {
        // An existing translation is only shown or hidden
        textTranslations.value = textTranslations.value.orEmpty() + (item.review.id to item.copy(isTranslationVisible = !item.isTranslationVisible))
      }
      else -> {
        // Disposes any earlier request for this review, so only the latest result is stored.
        translationJobs[item.review.id]?.f()
        translationJobs[item.review.id] = translatorRepository.translate(item.review.id, systemLanguage)
            .z(td.a_2.b())
            .u(wc.a_2.a())
            .h(
                onError = { errorMessages.value = Event(R.string.an_error_occurred) },
                onSuccess = { result ->
                  textTranslations.value = textTranslations.value.orEmpty() + (item.review.id to item.copy(textTranslation = result, isTranslationVisible = !item.isTranslationVisible))
                }
            )
      }
    }
  }
}
