package kf

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** The latest values of both, each time either changes, once both have one. */
fun <A, B> LiveData<A>.combineWith(other: LiveData<B>): LiveData<Pair<A, B>> = MediatorLiveData<Pair<A, B>>().apply {
    fun update() {
        val first = this@combineWith.value ?: return
        val second = other.value ?: return
        value = first to second
    }
    addSource(this@combineWith) { update() }
    addSource(other) { update() }
}
