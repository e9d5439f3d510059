/*
 * Registers the translation API and repository as singletons, and a reviews view model per place
 * whose id the caller passes as a parameter.
 */
package app.di

import app.reviews.place.PlaceReviewsViewModel
import app.social.TranslationRepositoryImpl
import nl.selsaren.gohere.network.TranslatorApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import repository.TranslationRepository
import retrofit2.Retrofit
import retrofit2.create

/** A place's reviews and their translation. */
val placeReviewsModule = module {
    single<TranslatorApi> { get<Retrofit>().create() }
    single<TranslationRepository> { TranslationRepositoryImpl(get()) }
    viewModel { (placeId: String) -> PlaceReviewsViewModel(placeId, get(), get(), get(), get()) }
}
