package reviews

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import nl.selsaren.gohere.network.ReviewApi

/** The signed-in user's bucket list on the server. */
class BucketListRepository(private val api: ReviewApi) {
    private val savedPlaceIds = PublishSubject.create<String>()

    /** The ids of the list's places (none for a guest), then again after each place saved to it. */
    fun observePlaceIds(): Observable<Set<String>> = api.getBucketListPlaceIds()
        .subscribeOn(Schedulers.io())
        .onErrorReturnItem(emptyList())
        .flatMapObservable { ids -> savedPlaceIds.scan(ids.toSet()) { placeIds, id -> placeIds + id } }

    fun savePlace(placeId: String): Completable = api.addToBucketList(placeId).subscribeOn(Schedulers.io()).doOnComplete { savedPlaceIds.onNext(placeId) }
}
