/*
 * Checks the About and FAQ screens opened from the home menu under Robolectric. The About test
 * clicks each link and reads the view intent Robolectric records instead of starting a browser. It
 * then presses the toolbar's arrow and waits for the fragment stack to go back to one entry. The
 * FAQ test reads the last URL given to the WebView and registers a mail app so that a sendto
 * intent resolves. It then passes a mailto request straight to the WebView's client.
 */
package about

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import app.gohere.hemelsmadrid.R
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.clickMenu
import testing.idleUntil

class AboutFaqTest : AppTest() {
    /**
     * Each call builds a new HomeActivity, so every test starts from home before it picks its menu
     * entry.
     */
    private fun openFromMenu(title: String) =
        Robolectric.buildActivity(HomeActivity::class.java).setup().get().apply { clickMenu(title) }

    private fun toolbar(activity: HomeActivity) = activity.findViewById<Toolbar>(R.id.toolbar)

    @Test
    fun aboutLinksOpenTheBrowserAtTheirAddresses_theToolbarsArrowGoesBack() {
        val activity = openFromMenu("About")
        // The order of these ids matches the order of the expected addresses below, and each click
        // adds one data string.
        val opened = listOf(R.id.aboutOurselves, R.id.termsOfUse, R.id.privacyPolicy).map {
            activity.findViewById<View>(it).performClick()
            // nextStartedActivity removes the intent from Robolectric's queue, so the intents are
            // read one per click, in click order.
            shadowOf(activity).nextStartedActivity.also { intent -> assertEquals(Intent.ACTION_VIEW, intent.action) }.dataString
        }
        assertEquals(
            listOf(
                "https://www.cityguide.example/over-ons/",
                "https://app.cityguide.example/share/sample-city/docs/terms-of-use/",
                "https://app.cityguide.example/share/sample-city/docs/privacy-policy/",
            ),
            opened,
        )

        assertEquals("About", toolbar(activity).title)
        // single() also fails the test unless the toolbar holds exactly one ImageButton, which is
        // the navigation arrow.
        toolbar(activity).children.filterIsInstance<ImageButton>().single().performClick()
        // Waiting for the stack size lets the back navigation finish before the container is
        // checked.
        idleUntil { activity.fragmentStackSize() == 1 }
        assertFalse(activity.supportFragmentManager.findFragmentById(R.id.container) is AboutFragment)
    }

    @Test
    fun faqLoadsItsPageAndHandsMailLinksToTheEmailApp() {
        val activity = openFromMenu("FAQ")
        val webView = activity.findViewById<WebView>(R.id.webview)
        assertEquals("FAQ", toolbar(activity).title)
        assertTrue(toolbar(activity).navigationIcon != null)
        assertEquals("https://app.example/share/guide/docs/faq/", shadowOf(webView).lastLoadedUrl)

        // Registers an activity for a mailto sendto intent, so the package manager has a handler
        // to resolve.
        val mailApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Compose" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp)
        // The request is built by hand because the test calls the client directly and loads no
        // page.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("mailto:help@example.org")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A true result means the client handled the mailto link itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        // The address from the mailto link arrives as the only entry of EXTRA_EMAIL.
        assertArrayEquals(arrayOf("help@example.org"), intent.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }
}
