package app.di

import app.content.PlaceFilters
import app.nearby.dialog.DialogViewModel
import app.nearby.filter.FilterViewModel
import app.place.data.PlaceRepository
import nl.selsaren.gohere.network.PlaceApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.create

/** The places: categories and the filters dialog, a place, a shared bucket list. */
val placesModule = module {
    single<PlaceApi> { get<Retrofit>().create() }
    single { PlaceRepository(get()) }
    viewModel { DialogViewModel() }
    viewModel { (filters: PlaceFilters) -> FilterViewModel(filters, get()) }
}
