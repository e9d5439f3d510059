package listings

import androidx.lifecycle.LiveData
import fj.SingleEvent
import io.reactivex.rxjava3.core.Observable

/** A list that is loaded from the server: its items, its loading state and its errors. */
interface Listing<T, S> {
    fun items(): Observable<List<T>>

    fun state(): LiveData<S>

    fun errors(): LiveData<SingleEvent<Throwable>>

    /** A new load of the list; it runs when started, in place of a load still running. */
    fun reload(): Load
}

fun interface Load {
    fun start()
}
