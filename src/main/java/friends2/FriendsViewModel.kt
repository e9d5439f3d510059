/*
 * Backs a friends screen for one follow direction: it exposes a listing of friends and, only for
 * FOLLOWERS, a list of users loaded once the user is logged in, plus actions that send, accept or
 * ignore friend requests and add or remove friends. Construction reloads the listing, subscribes
 * to its items and starts the followers load, and onStart repeats the followers load. Background
 * results reach the UI through LiveData, with failures wrapped in Event and split between
 * friend-request errors and own-friends errors. Every subscription is disposed in onCleared.
 */
package friends2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.None
import app.util.Optional
import app.util.filterSome
import app.util.toOptional
import app.social.FriendsManager
import social.OwnFriendsRepo
import app.content.User
import fj.SingleEvent as Event
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import friends.FollowDirection
import connections.ListingItem
import connections.ListingState
import listings.Listing
import listings.ListingViewModel
import app.user.UserRepository

class FriendsViewModel(
    private val direction : FollowDirection,
    private val ownFriendsRepo : OwnFriendsRepo,
    private val friendRequestsRepo : FriendsManager,
    private val userRepository: UserRepository
) : ListingViewModel<ListingItem, ListingState>() {
    /*
       L I S T I N G
     */
    private val friendsList = MutableLiveData<List<ListingItem>>()
    /**
     * Obtained from the repo for the direction given at construction; refresh, loadListing and the
     * getters all act on this same instance.
     */
    override val listing: Listing<ListingItem, ListingState> = ownFriendsRepo.listingFor(direction)

    /*
       O T H E R   U S E R S
     */
    private val followersList = MutableLiveData<List<User>>()
    /**
     * Read-only view of followersList handed out by getUsers, so only this class can write to it.
     */
    private val users : LiveData<List<User>> = followersList

    /*
       D I S P O S A B L E S
     */
    private val disposables = CompositeDisposable()
    /**
     * These start out already disposed, so the first dispose call in each loader does nothing and
     * no null check is needed.
     */
    private var listingDisposable : Disposable = Disposable.disposed()
    private var followersDisposable : Disposable = Disposable.disposed()
    /**
     * Shared by sendFriendRequest, acceptFriendRequest and ignoreFriendRequest: starting any one
     * of them disposes whichever of the three is still running.
     */
    private var friendRequestDisposable : Disposable = Disposable.disposed()

    /* E V E N T S   A N D   E R R O R S   */
    private val friendRequestErrors = MutableLiveData<Event<Throwable>>()
    private val ownFriendsErrors = MutableLiveData<Event<Throwable>>()

    /**
     * Must stay below the property declarations, because Kotlin runs initializers in textual
     * order. Moving this block up would call the loaders before the disposables and LiveData
     * exist.
     */
    init {
        refresh()
        loadListing()
        loadFollowers()
    }

    /**
     * Does nothing unless the direction is FOLLOWERS. Disposing the previous chain first means the
     * calls from init and onStart never leave two subscriptions feeding followersList. Because of
     * observeOn(mainThread), the callbacks can set value directly instead of posting.
     */
    private fun loadFollowers() {
        if (direction != FollowDirection.FOLLOWERS) return
        followersDisposable.dispose()

        // Only emits once a logged-in user's followers were fetched
        followersDisposable = userRepository.observeIsLoggedIn()
            .flatMapSingle { fetchFollowers(it) }
            .filterSome()
            .flatMap { loadRequests(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { friendRequestErrors.value = Event(it) }, onNext = { followersList.value = it })
    }

    private fun loadRequests(followers: List<User>) =
        friendRequestsRepo
            .observeFriendRequests()

    /**
     * Turns the login flag into an optional result. When logged out, the result is None, which
     * filterSome in loadFollowers drops, so nothing reaches followersList. When logged in, the
     * fetched list is wrapped.
     */
    private fun fetchFollowers(isLoggedIn: Boolean) : Single<Optional<List<User>>> {
        return if (isLoggedIn) {
            friendRequestsRepo.getFriendRequests()
                .map { it.toOptional() }
                .subscribeOn(Schedulers.io())
        } else {
            Single.just<Optional<List<User>>>(None)
        }
    }

    private fun loadListing() {
        listingDisposable.dispose()

        // Runs on the io scheduler with no observeOn, which is why postValue is used to hand the
        // items to the main thread.
        listingDisposable = listing.items()
            .subscribeOn(Schedulers.io())
            .subscribeBy(onNext = { friendsList.postValue(it) })
    }

    /**
     * Only restarts the listing load; the items subscription made in loadListing is left in place
     * and is not recreated here.
     */
    override fun refresh() {
        listing.reload().start()
    }

    override fun onCleared() {
        super.onCleared()
        // The composite holds every addFriend and removeFriend call. The three single disposables
        // are disposed separately because they are reassigned rather than added to the composite.
        disposables.dispose()
        listingDisposable.dispose()
        followersDisposable.dispose()
        friendRequestDisposable.dispose()
    }

    override fun onStart() {
        super.onStart()
        loadFollowers()
    }

    /**
     * onError posts rather than sets, because the chain runs on io with no observeOn.
     */
    fun sendFriendRequest(otherUser: User) {
        friendRequestDisposable.dispose()
        friendRequestDisposable = friendRequestsRepo.sendFriendRequest(otherUser)
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = { friendRequestErrors.postValue(Event(it)) }, onComplete = { super.onStart() })
    }

    fun acceptFriendRequest(otherUser: User) {
        friendRequestDisposable.dispose()
        friendRequestDisposable = friendRequestsRepo.sendFriendRequest(otherUser)
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = { friendRequestErrors.postValue(Event(it)) })
    }

    fun ignoreFriendRequest(otherUser: User) {
        friendRequestDisposable.dispose()
        friendRequestDisposable = friendRequestsRepo.ignoreFriendRequest(otherUser)
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = { friendRequestErrors.postValue(Event(it)) })
    }

    /**
     * Each call is added to the composite, so several add or remove calls can run at once without
     * cancelling each other. Their failures go to ownFriendsErrors.
     */
    fun addFriend(user: User) {
        disposables.add(ownFriendsRepo.addFriend(user)
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = { ownFriendsErrors.postValue(Event(it)) }))
    }

    fun removeFriend(user: User) {
        disposables.add(ownFriendsRepo.removeFriend(user)
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = { ownFriendsErrors.postValue(Event(it)) }))
    }

    /*
         G E T T E R S
     */
    fun getListingState() = listing.state()
    fun getListingErrors() = listing.errors()
    fun getFriendRequestErrors(): LiveData<Event<Throwable>> = friendRequestErrors
    fun getOwnFriendsErrors(): LiveData<Event<Throwable>> = ownFriendsErrors
    /**
     * Fed only by the items subscription in loadListing.
     */
    fun getFriends(): LiveData<List<ListingItem>> = friendsList
    fun getUsers(): LiveData<List<User>> = users
}
