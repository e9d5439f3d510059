/*
 * Wraps a click handler in a listener that remembers when it last handled a click.
 */
package fj

import android.view.View
import java.util.concurrent.TimeUnit

/**
 * Ignores clicks that arrive within one second of the last handled click.
 */
fun View.setDebouncedClickListener(onClick: (View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime = 0L

        private fun isClickAllowed(time: Long): Boolean {
            // The check is strictly greater: if the last handled click was at 5000 ms, a click at
            // 6000 is dropped and one at 6001 runs.
            return (time > lastClickTime + TimeUnit.SECONDS.toMillis(1))
        }

        override fun onClick(clickedView: View) {
            val currentTime = System.currentTimeMillis()

            if (isClickAllowed(currentTime)) {
                onClick(clickedView)
                // The time is recorded only after onClick returns, so a handler that throws does
                // not start a new window.
                lastClickTime = currentTime
            }
        }
    })
}
