package testing

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.session.UserPreferences
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import stubs.StubState

/** Robolectric makes the App, and so starts Koin, for each test: it is stopped after each. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun stopApp() {
        stopKoin()
    }

    /** The stub server on the base URL's port, started once, with fresh demo data for this test. */
    fun server(seed: Boolean = true): StubServer = TestServer.server.apply { state = StubState().apply { if (seed) seed() } }

    /** Signs the session in as the given user of the stub server. */
    fun signIn(userId: String = "u1") {
        val token = "token-$userId"
        TestServer.server.state.tokens[token] = userId
        GlobalContext.get().get<UserPreferences>().apply {
            setUserId(userId)
            setAccessToken(token)
        }
    }

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()
}

object TestServer {
    val server: StubServer by lazy { startWhenFree() }

    /** Another test run on this machine may hold the port for a while: wait for it. */
    private fun startWhenFree(): StubServer {
        val end = System.currentTimeMillis() + 180_000
        while (true) {
            try {
                return StubServer().start()
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }
}

fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() }?.toList() ?: emptyList())

/** The texts that the view and those in it show. */
fun View.texts() = all().filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }

/** Opens a screen through its entry in the activity's options menu. */
fun Activity.clickMenu(title: String) {
    val menu = shadowOf(this).optionsMenu
    onOptionsItemSelected((0 until menu.size()).map(menu::getItem).single { it.title == title })
    idleUntil { true }
}

/** Runs the main looper until the condition holds; work on other threads posts back to it. */
fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        Thread.sleep(10)
    }
}
