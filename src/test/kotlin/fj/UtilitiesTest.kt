/*
 * Tests small helpers in fj: debounced clicks, a bounded history, one-shot LiveData events, email
 * validation, a map without null values and sending email. resumedOwner gives each observer its
 * own lifecycle already in RESUMED, so LiveData delivers values to it at once.
 */
package fj

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testing.AppTest

class UtilitiesTest : AppTest() {
    private val context get() = RuntimeEnvironment.getApplication()

    private fun resumedOwner() = object : LifecycleOwner {
        // Setting RESUMED directly makes observers active without a real activity behind them.
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle() = registry
    }

    @Test
    fun debouncedClickIgnoresASecondClickWithinASecondAndHandlesOneAfterIt() {
        val view = View(context)
        var clicks = 0
        view.setDebouncedClickListener { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // The listener reads the wall clock (System.currentTimeMillis), which Robolectric does not move.
        Thread.sleep(1100)
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun boundedHistoryDropsTheOldestEndWhenFull() {
        val history = BoundedHistory<Int>(3)
        listOf(1, 2, 3, 4).forEach(history::pushFront)
        // pushFront adds at the head, so after pushing 1 to 4 the oldest value, 1, has fallen off
        // the tail.
        assertEquals(listOf(4, 3, 2), history.items)
        history.addAll(listOf(5, 6))
        // addAll appends at the tail and drops from the head: [4, 3, 2] plus 5 and 6 leaves [2, 5,
        // 6].
        assertEquals(listOf(2, 5, 6), history.items)
    }

    @Test
    fun oneShotEventsReachOnlyTheFirstObserver() {
        val events = MutableLiveData(SingleEvent("saved"))
        val seen = mutableListOf<String>()
        events.observeEvent(resumedOwner()) { seen += "first $it" }
        events.observeEvent(resumedOwner()) { seen += "second $it" }
        // The first observer consumed the event, so the second observer, although active, receives
        // nothing.
        assertEquals(listOf("first saved"), seen)

        val live = SingleLiveEvent<String>()
        live.observe(resumedOwner()) { seen += "live $it" }
        live.value = "done"
        // An observer added after delivery does not receive the value that was already delivered.
        live.observe(resumedOwner()) { seen += "late $it" }
        assertEquals(listOf("first saved", "live done"), seen)
    }

    @Test
    fun emailValidationAndNonNullMap() {
        assertTrue("ana@example.org".isValidEmail())
        assertFalse("ana@".isValidEmail())
        assertFalse(null.isValidEmail())
        // Pairs with null values are dropped and a later key wins: a keeps its last non-null
        // value, 2, and b disappears.
        assertEquals(mapOf("a" to "2"), mapOfNonNull("a" to "1", "b" to null, "a" to "2", "a" to null))
    }

    @Test
    fun sendEmailWithoutAnEmailAppSaysSo() {
        context.sendEmail(arrayOf("help@example.org"), "Hi", "Text")
        // Robolectric resolves no activity for the email intent, so the helper shows its fallback
        // toast.
        assertEquals("Email client wasn't found", ShadowToast.getTextOfLatestToast())
    }
}
