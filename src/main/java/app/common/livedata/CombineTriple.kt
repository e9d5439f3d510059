package app.common.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import kf.combineWith

/** The latest values of all three, each time one changes, once each has one. */
fun <A, B, C> combineTriple(first: LiveData<A>, second: LiveData<B>, third: LiveData<C>): LiveData<Triple<A, B, C>> =
    first.combineWith(second).combineWith(third).map { (pair, last) -> Triple(pair.first, pair.second, last) }
