package nl.selsaren.gohere.network

import api.UserDto
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

interface UserApi {
    /** The signed-in user, with the counts of their profile. */
    @GET("users/me")
    fun getMe(): Single<UserDto>
}
