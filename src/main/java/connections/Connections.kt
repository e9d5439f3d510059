/*
 * Loads one page of a user's accepted followers or followings from FriendsApi and publishes it as
 * a Listing. The items go out on a BehaviorSubject, and the loading state and one-shot errors go
 * out on LiveData. reload returns a Load that, when started, cancels any running request, reads
 * the user id at that moment and fetches on the io scheduler. toListingItems maps each
 * connection's profile to a User and its follow status to a boolean.
 */
package connections

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.content.User
import fj.SingleEvent
import friends.FollowDirection
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import listings.Listing
import listings.Load
import mapper.ProfileMapper
import model.ConnectionType
import model.FriendRequestStatus
import model.FriendsQuery
import nl.selsaren.gohere.network.FriendsApi
import response.ConnectionsResponse

/** A user of a follow list, and whether the signed-in user follows them (or asked to). */
data class ListingItem(val user: User, val isFollowing: Boolean)

enum class ListingState { LOADING, LOADED, FAILED }

fun ConnectionsResponse.toListingItems() =
    connections.map { ListingItem(ProfileMapper.toUserProfileFromEntity(it.profile), it.followStatus != "NOT_FOLLOWING") }

/** The accepted followers or followings of a user (none while userId gives null), first 50. */
class ConnectionsListing(
    private val friendsApi: FriendsApi,
    private val direction: FollowDirection,
    private val userId: () -> String?,
) : Listing<ListingItem, ListingState> {
    /**
     * The subject replays the last loaded list to each new subscriber, so a screen that subscribes
     * late still gets the items.
     */
    private val items = BehaviorSubject.create<List<ListingItem>>()
    private val state = MutableLiveData<ListingState>()
    private val errors = MutableLiveData<SingleEvent<Throwable>>()
    /**
     * Starts as an already disposed handle, so the first reload can dispose it without a null
     * check.
     */
    private var loading = Disposable.disposed()

    override fun items(): Observable<List<ListingItem>> = items.hide()

    override fun state(): LiveData<ListingState> = state

    override fun errors(): LiveData<SingleEvent<Throwable>> = errors

    override fun reload() = Load {
        loading.dispose()
        // With no user id the load ends right after cancelling the previous one: no request is
        // sent and the state stays as it was.
        val id = userId() ?: return@Load
        val type = if (direction == FollowDirection.FOLLOWERS) ConnectionType.FOLLOWER else ConnectionType.FOLLOWING
        state.postValue(ListingState.LOADING)
        // Offset 0 and limit 50, so at most 50 connections are fetched. There is no observeOn, so
        // the callbacks run on an io thread, which is why they use postValue.
        loading = friendsApi.getUserConnections(id, FriendsQuery(0, 50, type, FriendRequestStatus.ACTIVE).toQuery())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = {
                    items.onNext(it.toListingItems())
                    state.postValue(ListingState.LOADED)
                },
                onError = {
                    errors.postValue(SingleEvent(it))
                    state.postValue(ListingState.FAILED)
                },
            )
    }
}
