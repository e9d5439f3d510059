/*
 * Registers the sign-in and onboarding objects with Koin. APIs and repositories are singletons,
 * and each screen's view model is made per owner, with its arguments supplied by get() from any
 * loaded module.
 */
package app.di

import app.onboarding.OnboardingCompletionViewModel
import app.onboarding.OnboardingViewModel
import app.verification.VerificationViewModel
import gg.ForgotPasswordViewModel
import nl.selsaren.gohere.network.AuthApi
import nl.selsaren.gohere.network.OtpApi
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import repositories.AuthRepository
import repositories.MessagingRepository
import retrofit2.Retrofit
import retrofit2.create

/** The onboarding, the sign-in by phone code and the password reset. */
val authModule = module {
    single { OtpApi(get()) }
    // Built from the shared Retrofit of networkModule, so its calls carry the session's token
    // header.
    single<AuthApi> { get<Retrofit>().create() }
    single { AuthRepository(get(), get(), get()) }
    single { MessagingRepository() }
    // The first argument comes from the parameters the caller passes when it asks for this view
    // model.
    viewModel { params -> OnboardingViewModel(params.get(), androidApplication()) }
    viewModel { OnboardingCompletionViewModel(get()) }
    viewModel { VerificationViewModel(get(), get(), get()) }
    viewModel { ForgotPasswordViewModel(get()) }
}
