/*
 * Observes a LiveData of SingleEvent and calls the observer only with content that has not yet
 * been taken.
 */
package fj

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner

fun <T : Any> LiveData<SingleEvent<T>>.observeEvent(
    lifecycleOwner: LifecycleOwner,
    observer: (T) -> Unit
) {
    this.observe(lifecycleOwner, SingleEvent.SingleEventObserver(observer))
}
