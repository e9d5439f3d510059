package reviews

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.content.Review
import fj.SingleEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import repository.ReviewRepository

/** Saves a review: a new one for a place, or the changes to one that exists. */
class ReviewEditorViewModel(private val reviewRepository: ReviewRepository) : ViewModel() {
    private val disposables = CompositeDisposable()
    private val mutableSaved = MutableLiveData<SingleEvent<Review>>()
    private val mutableError = MutableLiveData<SingleEvent<Throwable>>()

    val saved: LiveData<SingleEvent<Review>> = mutableSaved
    val error: LiveData<SingleEvent<Throwable>> = mutableError

    /** Adds a review of the place when reviewId is null; a new review needs a rating. */
    fun save(reviewId: String?, placeId: String, text: String, rating: Int?) {
        val request = when {
            reviewId != null -> reviewRepository.partialUpdateReview(reviewId, text, null, rating, null)
            rating != null -> reviewRepository.addReview(placeId, null, rating, text)
            else -> return
        }
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { mutableError.value = SingleEvent(it) }, onSuccess = { mutableSaved.value = SingleEvent(it) })
            .addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
