package nl.selsaren.gohere.network

import api.UserDto
import io.reactivex.rxjava3.core.Single
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface UserApi {
    /** The signed-in user, with the counts of their profile. */
    @GET("users/me")
    fun getMe(): Single<UserDto>

    /** A user's profile, with how the signed-in user follows them. */
    @GET("users/{id}")
    fun getUser(@Path("id") userId: String): Single<UserDto>

    /** Follows the user: at once for a public profile, as a request for a private one. */
    @POST("users/{id}/follow")
    fun follow(@Path("id") userId: String): Single<UserDto>

    /** Stops following the user, or withdraws the request. */
    @DELETE("users/{id}/follow")
    fun unfollow(@Path("id") userId: String): Single<UserDto>
}
