/*
 * Marks onboarding as completed through the user repository and reports success to the screen as a
 * one-shot event. completeOnboarding runs the repository write on the io scheduler and switches to
 * the main thread. It then posts an Event into resultLiveData, which observers read through
 * result. The subscription is kept in disposable until onCleared disposes it.
 */
package app.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import fj.SingleEvent as Event
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.user.UserRepository

class OnboardingCompletionViewModel(
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Starts as an already-disposed instance, so onCleared can dispose it even when
     * completeOnboarding was never called.
     */
    private var disposable: Disposable = Disposable.disposed()
    private val resultLiveData = MutableLiveData<Event<Unit>>()

    // --- Life-cycle ---

    override fun onCleared() {
        disposable.dispose()

        super.onCleared()
    }

    // --- Public ---

    val result: LiveData<Event<Unit>>
        get() = resultLiveData

    fun completeOnboarding() {
        // result only fires when the repository call completes; on a failure the onboarding stays,
        // and its start can be tapped again.
        disposable =
            userRepository.setOnboardingCompleted(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {},
                    onComplete = { resultLiveData.value = Event(Unit) }
                )
    }
}
