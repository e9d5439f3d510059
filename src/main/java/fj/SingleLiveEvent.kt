/*
 * Wraps each observer so that a value set through setValue is delivered once: setValue raises a
 * shared pending flag, and the first wrapped observer to run clears it.
 */
package fj

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData that delivers each new value only once, to a single observer.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // This only warns; the extra observer is still registered and competes for the same
        // pending flag.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        super.observe(owner) { value -> dispatchIfPending(observer, value) }
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    private fun dispatchIfPending(observer: Observer<in T>, value: T?) {
        // compareAndSet lets one observer through per set; other observers, and a redelivery when
        // the lifecycle restarts, see false and are skipped.
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(value)
        }
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
