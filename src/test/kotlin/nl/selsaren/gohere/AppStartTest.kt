/*
 * Starts the home activity through the real application class under Robolectric, and checks that
 * startup set up Koin and created the general notification channel with its name and description.
 */
package nl.selsaren.gohere

import android.app.NotificationManager
import android.content.Context
import app.user.UserRepository
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import testing.AppTest

class AppStartTest : AppTest() {
    @Test
    fun homeStartsThroughTheAppWithKoinAndTheNotificationChannel() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        assertTrue(activity.application is App)
        // Resolving a repository throws unless Koin was started with the app's modules, so this
        // line alone is the check.
        koin<UserRepository>()
        val channel = (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotificationChannel("general")
        assertEquals("General", channel.name)
        assertEquals("General push notifications", channel.description)
    }
}
