/*
 * Loads another user's profile from UserApi on creation and on retry, and exposes a loading,
 * content or error state. The profile is exposed paired with the follow status. Follow and
 * unfollow call the API, refresh the signed-in user's own profile, then show the user that the API
 * returned. A follow with no stored user id emits loginRequired instead. Requests run on io and
 * deliver on the main thread.
 */
package ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.UserDto
import app.content.ProfileData
import app.session.UserPreferences
import app.social.OwnProfileRepository
import fj.SingleEvent
import follow.FollowStatus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import mapper.UserMapper
import nl.selsaren.gohere.network.UserApi

/**
 * Another user's profile, with how the signed-in user follows them. A guest who taps follow is
 * asked to sign in.
 */
class ProfileViewModel internal constructor(
    private val userId: String,
    private val userApi: UserApi,
    private val userPreferences: UserPreferences,
    private val ownProfileRepository: OwnProfileRepository,
) : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Each user response from a load or an update replaces this pair.
     */
    private val profile = MutableLiveData<Pair<ProfileData, FollowStatus>>()
    private val uiState = MutableLiveData<UiState>()
    private val error = MutableLiveData<SingleEvent<Throwable>>()
    private val loginRequired = MutableLiveData<SingleEvent<Boolean>>()

    init {
        load()
    }

    fun profile(): LiveData<Pair<ProfileData, FollowStatus>> = profile

    fun uiState(): LiveData<UiState> = uiState

    fun error(): LiveData<SingleEvent<Throwable>> = error

    fun loginRequired(): LiveData<SingleEvent<Boolean>> = loginRequired

    fun retry() = load()

    fun follow() {
        // No stored user id means a guest, who cannot follow.
        if (userPreferences.getUserId() == null) {
            loginRequired.value = SingleEvent(true)
        } else {
            update(userApi.follow(userId))
        }
    }

    fun unfollow() = update(userApi.unfollow(userId))

    private fun load() {
        uiState.value = UiState.Loading
        // A load failure replaces the whole screen state with Error, while an update failure only
        // emits a one-time error and leaves the content.
        userApi.getUser(userId).onMain().subscribeBy(
            onError = { uiState.value = UiState.Error(it) },
            onSuccess = {
                // Content first: the screen then hides a private profile's reviews as the profile says.
                uiState.value = UiState.Content
                show(it)
            },
        ).addTo(disposables)
    }

    /** A follow or unfollow, after which the own counts are loaded again. */
    private fun update(request: Single<UserDto>) {
        // toSingleDefault passes the follow response on once the refresh completes; a failed
        // refresh fails the update, so the profile is not re-shown.
        request.flatMap { ownProfileRepository.refresh().toSingleDefault(it) }
            .onMain().subscribeBy(onError = { error.value = SingleEvent(it) }, onSuccess = ::show).addTo(disposables)
    }

    private fun show(user: UserDto) {
        // A null followStatus counts as NOT_FOLLOWING.
        profile.value = UserMapper.toProfileData(user) to FollowStatus.valueOf(user.followStatus ?: FollowStatus.NOT_FOLLOWING.name)
    }

    private fun Single<UserDto>.onMain() = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    override fun onCleared() {
        disposables.dispose()
    }
}
