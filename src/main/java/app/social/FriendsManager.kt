/*
 * Keeps the local friend-request cache and the own-profile follower count in step with the friends
 * API. Reads fetch pending follower connections from the server, cache the server's total count
 * and, for the first page, the mapped users. Observers read the cache streams directly. Setting a
 * request to ACTIVE or IGNORE goes through one optimistic path: the cache is edited when the
 * Completable is subscribed, the new state is then sent, and a failed send undoes the edit.
 */
package app.social

import app.content.User
import app.session.OwnProfileEditor
import app.session.RequestsStore
import app.session.UserPreferences
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import mapper.ProfileMapper
import nl.selsaren.gohere.network.FriendsApi
import model.ConnectionType
import model.FriendRequestState
import model.FriendRequestStatus
import model.FriendsQuery
import response.ConnectionsResponse

class FriendsManager internal constructor(
    private val userStore: UserPreferences,
    private val friendsApi: FriendsApi,
    private val friendRequestsCache: RequestsStore,
    private val ownProfileCache: OwnProfileEditor,
) {
    /**
     * Stores only the server's total, not the list, so the count covers every pending request,
     * even those beyond the 50 that getFriendRequests fetches.
     */
    private fun cacheFetchedRequests(connections: ConnectionsResponse) {
        friendRequestsCache.setTotalCount(connections.totalCount)
    }

    private fun toDomainFriends(connections: ConnectionsResponse): List<User> {
        return connections.connections.map { ProfileMapper.toUserProfileFromEntity(it.profile) }
    }

    private fun saveRequests(list: List<User>) {
        friendRequestsCache.upsertRequests(list)
    }

    private fun cacheSentRequests(connections: ConnectionsResponse) {
        this.friendRequestsCache.setTotalCount(connections.totalCount)
    }

    // Updates the caches first and restores them if the request fails.
    private fun updateFriendRequestState(otherUser: User, request: FriendRequestState): Completable {
        // fromCallable defers the cache edit until subscription, so calling this method alone
        // changes nothing, and each resubscription edits the cache again; the index it returns is
        // carried into the API step for a possible rollback.
        return Single.fromCallable { updateCacheForRequest(request, otherUser) }
            .flatMapCompletable { idx -> sendFriendRequestState(idx, otherUser, request) }
    }

    private fun updateCacheForRequest(
        request: FriendRequestState,
        otherUser: User,
    ): Int {
        // Only ACTIVE raises the followers count. IGNORE just removes the request.
        if (request.status == FriendRequestStatus.ACTIVE)
            ownProfileCache.increaseFollowersCount()
        // The returned index is the user's former position in the request list; for example,
        // removing the third entry yields 2, and a failed send later reinserts the user at 2.
        return friendRequestsCache.removeRequest(otherUser.id)
    }

    private fun sendFriendRequestState(
        idx: Int,
        otherUser: User,
        request: FriendRequestState,
    ): Completable {
        // This throws inside the flatMapCompletable lambda, so a missing user id surfaces as the
        // stream's error rather than at call time.
        val userId = requireNotNull(userStore.getUserId())
        // doOnError runs the rollback and still passes the original error downstream, so callers
        // also see the failure.
        return friendsApi.putFriendRequestState(userId, otherUser.id, request)
            .doOnError { e -> rollbackFriendRequest(idx, otherUser, request, e) }
    }

    private fun rollbackFriendRequest(
        idx: Int,
        otherUser: User,
        request: FriendRequestState,
        throwable: Throwable,
    ) {
        // Only ACTIVE raised the followers count, so only ACTIVE takes it back.
        if (request.status == FriendRequestStatus.ACTIVE)
            ownProfileCache.decreaseFollowersCount()
        // Reinserting at the saved index keeps the list in its previous order; -1 removed nothing.
        if (idx != -1) friendRequestsCache.insertRequest(idx, otherUser)
    }

    fun sendFriendRequest(otherUser: User): Completable {
        return updateFriendRequestState(otherUser, FriendRequestState(FriendRequestStatus.ACTIVE))
    }

    fun getFriendRequests(): Single<List<User>> {
        // Unlike the update path, this throws at call time, before any Single is returned.
        val userId = requireNotNull(userStore.getUserId())
        // Fetches only the first page, which holds at most 50 pending follower connections
        // starting at offset 0.
        val query = FriendsQuery(
            offset = 0,
            limit = 50,
            connectionType = ConnectionType.FOLLOWER,
            status = FriendRequestStatus.PENDING,
        ).toQuery()
        // The total is cached from the raw response before mapping, and then the mapped users are
        // upserted; a failed call touches neither.
        return friendsApi.getUserConnections(userId, query)
            .doOnSuccess(::cacheFetchedRequests)
            .map(::toDomainFriends)
            .doOnSuccess(::saveRequests)
    }

    fun syncConnections(): Completable {
        // Queries the same pending follower connections, but only to refresh the total count;
        // ignoreElement drops the list itself.
        val userId = requireNotNull(userStore.getUserId())
        val query = FriendsQuery(
            offset = 0,
            connectionType = ConnectionType.FOLLOWER,
            status = FriendRequestStatus.PENDING,
        ).toQuery()
        return friendsApi.getUserConnections(userId, query)
            .doOnSuccess(::cacheSentRequests)
            .ignoreElement()
    }

    fun observeFriendRequestCount(): Observable<Int> {
        // Reads the cached total only and issues no network call.
        return friendRequestsCache.observeTotalCount()
    }

    fun ignoreFriendRequest(otherUser: User): Completable {
        return updateFriendRequestState(otherUser, FriendRequestState(FriendRequestStatus.IGNORE))
    }

    fun observeFriendRequests(): Observable<List<User>> {
        return friendRequestsCache.observeRequests()
    }
}
