package nl.selsaren.gohere.network

import api.UserDto
import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ProfileApi {
    /** Replaces the signed-in user's avatar with the uploaded image. */
    @Multipart
    @POST("users/me/avatar")
    fun uploadAvatar(@Part avatar: MultipartBody.Part): Single<UserDto>
}
