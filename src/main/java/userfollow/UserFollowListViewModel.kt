/*
 * Shows one user's followers or followings and lets the signed-in user follow people from that
 * list. The ConnectionsListing pushes loaded items into itemsData, which the screen reads through
 * items, and refresh restarts that listing. follow sends the request on an io thread and waits for
 * the own profile to reload before it refreshes the list, so the counts and the list change
 * together. A failure at either of those two steps is posted to followErrors. Every subscription
 * goes into one CompositeDisposable, and onCleared disposes it.
 */
package userfollow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.content.User
import app.social.OwnProfileRepository
import connections.ConnectionsListing
import connections.ListingItem
import connections.ListingState
import fj.SingleEvent
import friends.FollowDirection
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import listings.ListingViewModel
import nl.selsaren.gohere.network.FriendsApi
import nl.selsaren.gohere.network.UserApi

/** Another user's followers or followings; the signed-in user can follow those listed. */
class UserFollowListViewModel(
    userId: String,
    direction: FollowDirection,
    friendsApi: FriendsApi,
    private val userApi: UserApi,
    private val ownProfileRepository: OwnProfileRepository,
) : ListingViewModel<ListingItem, ListingState>() {
    /**
     * The lambda returns the same userId each time it is called, so every reload fetches that one
     * user's connections.
     */
    override val listing = ConnectionsListing(friendsApi, direction) { userId }

    private val itemsData = MutableLiveData<List<ListingItem>>()
    val items: LiveData<List<ListingItem>> = itemsData
    private val followErrors = MutableLiveData<SingleEvent<Throwable>>()
    /**
     * Paging errors and follow errors stay two separate LiveData sources, so the screen has to
     * observe both entries of this list.
     */
    val errors: List<LiveData<SingleEvent<Throwable>>> = listOf(listing.errors(), followErrors)
    private val disposables = CompositeDisposable()

    init {
        // postValue may be called from any thread, so items can arrive from whatever scheduler the
        // listing emits on.
        listing.items().subscribe(itemsData::postValue).addTo(disposables)
        // The items subscription is set up first, so anything the first load emits already has a
        // receiver.
        refresh()
    }

    override fun refresh() {
        listing.reload().start()
    }

    /** Follows the user, then loads the own counts and this list again. */
    fun follow(user: User) {
        // toSingleDefault(it) keeps the chain a Single once the profile refresh completes, and
        // onSuccess ignores that value and only reloads the list.
        userApi.follow(user.id)
            .flatMap { ownProfileRepository.refresh().toSingleDefault(it) }
            .subscribeOn(Schedulers.io())
            .subscribeBy(onSuccess = { refresh() }, onError = { followErrors.postValue(SingleEvent(it)) })
            .addTo(disposables)
    }

    /**
     * Disposing ends any pending follow or listing subscription, so neither posts to LiveData
     * after the view model is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
    }
}
