package nl.selsaren.gohere.network

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import model.FriendRequestState
import response.ConnectionsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface FriendsApi {
    /** A user's followers or those they follow, by status (FriendsQuery.toQuery()). */
    @GET("users/{id}/connections")
    fun getUserConnections(@Path("id") userId: String, @QueryMap query: Map<String, String>): Single<ConnectionsResponse>

    /** Accepts (ACTIVE) or ignores (IGNORE) the follow request that otherUserId sent to userId. */
    @PUT("users/{id}/connections/{otherId}")
    fun putFriendRequestState(
        @Path("id") userId: String,
        @Path("otherId") otherUserId: String,
        @Body state: FriendRequestState,
    ): Completable

    /** Users to follow: those the signed-in user doesn't follow yet (all users for a guest). */
    @GET("friends/suggestions")
    fun getSuggestions(): Single<ConnectionsResponse>
}
