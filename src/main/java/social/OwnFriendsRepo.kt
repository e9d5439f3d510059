package social

import app.content.User
import app.session.UserPreferences
import app.social.OwnProfileRepository
import connections.ConnectionsListing
import connections.ListingItem
import connections.ListingState
import connections.toListingItems
import friends.FollowDirection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import listings.Listing
import nl.selsaren.gohere.network.FriendsApi
import nl.selsaren.gohere.network.UserApi

/**
 * The signed-in user's follow lists and the follows they make, for one friends screen (it lives in
 * the Koin scope "scope_own_friends" that FriendsFragment opens).
 */
class OwnFriendsRepo internal constructor(
    private val friendsApi: FriendsApi,
    private val userApi: UserApi,
    userPreferences: UserPreferences,
    private val ownProfileRepository: OwnProfileRepository,
) {
    private val listings = FollowDirection.values().associateWith { ConnectionsListing(friendsApi, it, userPreferences::getUserId) }

    fun listingFor(direction: FollowDirection): Listing<ListingItem, ListingState> = listings.getValue(direction)

    fun suggestions(): Single<List<ListingItem>> = friendsApi.getSuggestions().map { it.toListingItems() }

    fun addFriend(user: User): Completable = userApi.follow(user.id).ignoreElement().andThen(followsChanged())

    fun removeFriend(user: User): Completable = userApi.unfollow(user.id).ignoreElement().andThen(followsChanged())

    /** The own counts and both lists are loaded again from the server. */
    private fun followsChanged() = ownProfileRepository.refresh()
        .doOnComplete { listings.values.forEach { it.reload().start() } }
}
