package app.places

import androidx.fragment.app.Fragment
import fj.showError
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.schedulers.Schedulers
import kf.subscribeWithLifecycle
import kf.toMessage
import org.koin.android.ext.android.get
import reviews.BucketListRepository

/** Shows what the source loads with the ids of the user's saved places, again as they change; an error as a message. */
fun <T : Any> Fragment.showWithSavedPlaces(source: Single<T>, show: (T, Set<String>) -> Unit) {
    Observables.combineLatest(source.subscribeOn(Schedulers.io()).toObservable(), get<BucketListRepository>().observePlaceIds())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError { requireContext().showError(it.toMessage(requireContext())) }
        .onErrorComplete()
        .subscribeWithLifecycle(viewLifecycleOwner) { (value, saved) -> show(value, saved) }
}
