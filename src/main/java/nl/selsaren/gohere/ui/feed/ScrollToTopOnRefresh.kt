package nl.selsaren.gohere.ui.feed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

/**
 * Brings the list back to its top when the items of new data arrive at its start, once asked to by
 * scrollToTopIfNeeded; listens to the list's adapter while the owner exists.
 */
class ScrollToTopOnRefresh(private val recyclerView: RecyclerView) : RecyclerView.AdapterDataObserver() {
    private var scrollPending = false

    fun attach(lifecycleOwner: LifecycleOwner) {
        val adapter = checkNotNull(recyclerView.adapter) { "Set the adapter first" }
        adapter.registerAdapterDataObserver(this)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = adapter.unregisterAdapterDataObserver(this@ScrollToTopOnRefresh)
        })
    }

    fun scrollToTopIfNeeded() {
        scrollPending = true
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        if (scrollPending && positionStart == 0) {
            scrollPending = false
            recyclerView.scrollToPosition(0)
        }
    }
}
