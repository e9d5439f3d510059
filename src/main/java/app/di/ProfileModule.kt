package app.di

import app.profile.ProfileViewModel
import nl.selsaren.gohere.network.ProfileApi
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.create

/** The own profile: its view model and the avatar upload. */
val profileModule = module {
    single<ProfileApi> { get<Retrofit>().create() }
    viewModel { ProfileViewModel(get(), get(), androidContext().contentResolver) }
}
