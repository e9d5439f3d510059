/*
 * Provides the friends screen with the profile counts and a flag saying whether only suggestions
 * should be shown. Which sources fill these depends on the profile mode given at construction.
 * init starts up to three RxJava chains that subscribe on the IO scheduler and deliver values with
 * postValue. Every subscription is added to one CompositeDisposable, which onCleared disposes.
 */
package app.profile.tabs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.content.UserCounts
import app.content.UserIdentity
import app.social.FriendsManager
import app.social.OwnProfileRepository
import app.user.UserRepository
import app.util.Optional
import app.util.filterSome
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

class FriendsViewModel(
    private val profileMode: UserIdentity,
    private val ownProfileRepository: OwnProfileRepository,
    private val friendRequestsRepo: FriendsManager,
    private val userRepository: UserRepository,
) : ViewModel() {

    private val countsData = MutableLiveData<UserCounts>()
    val counts: LiveData<UserCounts> = countsData

    private val pendingRequestCountData = MutableLiveData<Int>()

    private val suggestionsOnlyData = MutableLiveData<Boolean>()
    val suggestionsOnly: LiveData<Boolean> = suggestionsOnlyData

    private val disposables = CompositeDisposable()

    init {
        loadOwnUserProfile()
        subscribePendingRequests()
        subscribeToUserChanges()
    }

    private fun subscribePendingRequests() {
        friendRequestsRepo.observeFriendRequestCount()
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onNext = { count ->
                    pendingRequestCountData.postValue(count)
                }
            )
            .addTo(disposables)
    }

    private fun loadOwnUserProfile() {
        // For the anonymous mode, each emitted current user id first updates the suggestions flag.
        // It then switches to observing the own profile. filterSome passes on only profiles that
        // are present, so counts never become null here.
        if (profileMode == UserIdentity.AnonymousUser) {
            userRepository.currentUserId()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .flatMap { optionalUserId ->
                    // Without a signed-in user only suggestions are shown
                    suggestionsOnlyData.postValue(optionalUserId.toNullable() == null)
                    ownProfileRepository.observeOwnProfile().toObservable()
                }
                .filterSome()
                .subscribeBy(
                    onNext = { counts ->
                        countsData.postValue(counts)
                    }
                )
                .addTo(disposables)
        } else if (profileMode is UserIdentity.UserProfile) {
            // A viewed profile already carries its counts, so they are set synchronously.
            // requireNotNull throws if ownProfile is null.
            countsData.value = requireNotNull(profileMode.ownProfile)
        } else if (profileMode is UserIdentity.GuestUser) {
            // A guest only sees suggestions, and no counts are ever set.
            suggestionsOnlyData.value = true
        }
    }

    /**
     * switchMapCompletable drops an unfinished refresh when a new user id arrives, so only the
     * latest user is synced.
     */
    private fun subscribeToUserChanges() {
        userRepository.currentUserId()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .switchMapCompletable(::loadFriendsCount)
            .subscribe()
            .addTo(disposables)
    }

    /**
     * The own profile is refreshed first and the connections are synced afterwards. Because each
     * step ends in onErrorComplete, a failure neither stops the later step nor ends the outer
     * subscription. With no user, the method completes at once.
     */
    private fun loadFriendsCount(userId: Optional<String>): Completable =
        if (userId.toNullable() != null) {
            // Refresh own profile, then sync connections
            ownProfileRepository.refresh().onErrorComplete()
                .andThen(friendRequestsRepo.syncConnections().onErrorComplete())
        } else {
            Completable.complete()
        }

    override fun onCleared() {
        disposables.dispose()
    }
}
