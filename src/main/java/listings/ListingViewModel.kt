package listings

import androidx.lifecycle.ViewModel

/** A view model that shows a Listing; its screen calls onStart each time it is shown. */
abstract class ListingViewModel<T, S> : ViewModel() {
    abstract val listing: Listing<T, S>

    abstract fun refresh()

    /** A screen shown again loads its list afresh. */
    open fun onStart() {
        refresh()
    }
}
