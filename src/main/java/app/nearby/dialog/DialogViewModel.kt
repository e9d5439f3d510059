package app.nearby.dialog

import androidx.lifecycle.ViewModel
import app.content.PlaceFilters

/** The place filters that the filters dialog applied, kept by the activity. */
class DialogViewModel : ViewModel() {
    var placeFilters = PlaceFilters.default()
        private set

    fun setFilters(filters: PlaceFilters) {
        placeFilters = filters
    }
}
