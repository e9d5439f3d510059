/*
 * Holds profile screen state: the user returned by getMe, loaded once at creation, an optional
 * name, and the progress of avatar uploads. Background work runs on the io scheduler and delivers
 * results into LiveData on the main thread. The user load sits in the composite, while each avatar
 * upload keeps its own disposable, which gates new uploads and is disposed alongside the composite
 * in onCleared.
 */
package app.profile

import android.content.ContentResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.social.OwnProfileRepository
import app.user.UserRepository
import fj.SingleLiveEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import model.ProfileUpdate
import model.User
import state.UpdateState

class ProfileViewModel(
    userRepository: UserRepository,
    private val ownProfileRepo: OwnProfileRepository,
    private val contentResolver: ContentResolver
) : ViewModel() {
    private val disposables = CompositeDisposable()

    /**
     * Init blocks and property initializers run in declaration order, so userMutable below is not
     * yet assigned here; it is first written in the success callback, which observeOn posts to the
     * main thread.
     */
    init {
        userRepository.getMe()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                     userMutable.value = it
                },
            )
            .addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
        avatarDisposable.dispose()

        super.onCleared()
    }


    private val userMutable = MutableLiveData<User>()
    val user: LiveData<User> = userMutable


    /**
     * A null name is ignored and keeps the previous value.
     */
    fun setName(name: String?) {
        name ?: return
        nameMutable.value = name
    }

    fun updateAvatar(avatar: String) {
        // Only start a new upload once the previous one has finished
        if (!avatarDisposable.isDisposed) {return}

        // Loading is published before subscribing, so observers see it even if the upload fails at
        // once.
        avatarStateMutable.value = UpdateState.loading()
        avatarDisposable = ownProfileRepo.update(
                ProfileUpdate(contentResolver = contentResolver, avatar = avatar)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
            {
                // Outcomes go both to avatarState, which keeps the latest value, and to
                // updateEvent.
                avatarStateMutable.value = UpdateState.error(it)
                updateEvent.value = UpdateState.error(it)
            },
            {
                avatarStateMutable.value = UpdateState.success()
                updateEvent.value = UpdateState.success()
            }
        )
    }

    /**
     * Starts disposed so the first updateAvatar call passes its guard.
     */
    private var avatarDisposable: Disposable = Disposable.disposed()
    private val avatarStateMutable = MutableLiveData<UpdateState>()
    val avatarState: LiveData<UpdateState> = avatarStateMutable


    private val updateEvent = SingleLiveEvent<UpdateState>()
    val updateEvents: LiveData<UpdateState> = updateEvent

    private val nameMutable = MutableLiveData<String>()
    val name: LiveData<String> = nameMutable
}
