package fj

import androidx.lifecycle.Observer

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
class SingleEvent<out T>(private val content: T) {

    private var hasBeenHandled = false

    /**
     * Reads the content without marking it as handled.
     */
    fun peekContent(): T = content

    /**
     * Returns the content once; every later call returns null, even from another observer.
     */
    private fun takeContent(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    class SingleEventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<SingleEvent<T>> {
        override fun onChanged(value: SingleEvent<T>?) {
            // Handled events yield null and are skipped; a null content is skipped the same way.
            value?.takeContent()?.let {
                onEventUnhandledContent(it)
            }
        }
    }

}
