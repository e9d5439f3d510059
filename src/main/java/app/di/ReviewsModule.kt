/*
 * Registers the review objects. The API, tracker and repositories are built once and shared, while
 * each view model is made per owner and takes a user id or profile mode from its caller.
 */
package app.di

import analytics.GhiAnalyticsTracker
import app.content.UserIdentity
import app.social.ReviewRepositoryImpl
import nl.selsaren.gohere.network.ReviewApi
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import repository.ReviewRepository
import retrofit2.Retrofit
import retrofit2.create
import reviews.BucketListRepository
import reviews.ReviewEditorViewModel
import reviews.ReviewsViewModel
import ui.ProfileViewModel

/** A user's profile and reviews, the review editor and the bucket list. */
val reviewsModule = module {
    single<ReviewApi> { get<Retrofit>().create() }
    single { GhiAnalyticsTracker() }
    // Registered under its interface, so callers ask for ReviewRepository; it also gets the app's
    // ContentResolver.
    single<ReviewRepository> { ReviewRepositoryImpl(get(), androidContext().contentResolver, get(), get(), get()) }
    single { BucketListRepository(get()) }
    // This is ui.ProfileViewModel, a different class from the app.profile one in profileModule. It
    // takes the user id from its caller.
    viewModel { (userId: String) -> ProfileViewModel(userId, get(), get(), get()) }
    viewModel { (profileMode: UserIdentity) -> ReviewsViewModel(profileMode, get(), get(), get()) }
    viewModel { ReviewEditorViewModel(get()) }
}
