/*
 * Signs in with a phone and password, and requests password-reset emails, through AuthApi. Sign-in
 * stores the returned token and user id in UserPreferences inside its map, so nothing is stored
 * until a subscriber runs it. A reset that fails with a 422 response has its error body parsed
 * with Gson into a ValidationException. Any other error passes through unchanged.
 */
package repositories

import app.session.UserPreferences
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import nl.selsaren.gohere.network.AuthApi
import nl.selsaren.gohere.network.ValidationErrorsResponse
import requests.PasswordResetRequest
import requests.SignInRequest
import retrofit2.HttpException
import sf.ValidationException

class AuthRepository internal constructor(
    private val authApi: AuthApi,
    private val userPreferences: UserPreferences,
    private val gson: Gson,
) {
    /** Signs the session in: stores the user's id and access token, and gives the id. */
    fun signIn(phone: String, password: String): Single<String> =
        authApi.signIn(SignInRequest(phone, password)).map { response ->
            userPreferences.setAccessToken(response.accessToken)
            userPreferences.setUserId(response.userId)
            response.userId
        }

    /** Fails with ValidationException when the server refuses the address. */
    fun sendPasswordResetEmail(email: String): Completable =
        authApi.sendPasswordResetEmail(PasswordResetRequest(email))
            .onErrorResumeNext { Completable.error(it.toValidationException() ?: it) }

    /**
     * Gives null for a non-HTTP error, any code but 422, or an absent body or errors field, so the
     * caller keeps the original error.
     */
    private fun Throwable.toValidationException(): ValidationException? =
        (this as? HttpException)?.takeIf { it.code() == 422 }
            ?.response()?.errorBody()?.string()
            ?.let { gson.fromJson(it, ValidationErrorsResponse::class.java).errors }
            ?.let(::ValidationException)
}
