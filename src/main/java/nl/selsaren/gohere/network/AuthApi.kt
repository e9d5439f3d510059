package nl.selsaren.gohere.network

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import requests.PasswordResetRequest
import requests.SignInRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {
    /** Signs in with a verified phone number; a new number gets a new account. */
    @POST("auth/sign-in")
    fun signIn(@Body request: SignInRequest): Single<SignInResponse>

    /** Mails a link to reset the password; 422 with field errors for an address the server refuses. */
    @POST("auth/password-reset")
    fun sendPasswordResetEmail(@Body request: PasswordResetRequest): Completable
}

data class SignInResponse(val userId: String, val accessToken: String)

/** A 422 answer: the messages for each refused field. */
data class ValidationErrorsResponse(val errors: Map<String, List<String>>)
