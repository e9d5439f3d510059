package nl.selsaren.gohere.network

import app.content.PresentableError
import app.gohere.hemelsmadrid.R
import errors.AlreadyVerifiedException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import requests.SendCodeRequest
import requests.VerifyCodeRequest
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.create
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The phone verification endpoints. A verify that the server answers with 409 (the number is
 * verified already) fails with AlreadyVerifiedException, one answered with 422 (a wrong code) with
 * the message to show.
 */
class OtpApi(retrofit: Retrofit) {
    private interface Endpoints {
        @POST("otp/send")
        fun sendVerificationCode(@Body request: SendCodeRequest): Completable

        @POST("otp/verify")
        fun verifyPhoneWithCode(@Body request: VerifyCodeRequest): Single<VerifyCodeResponse>
    }

    private val endpoints = retrofit.create<Endpoints>()

    fun sendVerificationCode(request: SendCodeRequest): Completable = endpoints.sendVerificationCode(request)

    fun verifyPhoneWithCode(request: VerifyCodeRequest): Single<VerifyCodeResponse> =
        endpoints.verifyPhoneWithCode(request).onErrorResumeNext { error ->
            Single.error(
                when ((error as? HttpException)?.code()) {
                    409 -> AlreadyVerifiedException(error)
                    422 -> PresentableError(R.string.verification_code_wrong, error)
                    else -> error
                }
            )
        }
}

/** The token that a verified phone number signs in with. */
data class VerifyCodeResponse(val token: String)
