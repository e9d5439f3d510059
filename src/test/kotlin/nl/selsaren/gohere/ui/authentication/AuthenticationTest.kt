/*
 * Exercises onboarding and sign-in under Robolectric: the first launch of home, phone sign-in with
 * a one-time code, the resend countdown and the password reset. Each test runs against the stub
 * server, whose state records the codes, tokens, users and resets that the assertions compare with
 * the app's session. One test swaps the RxJava computation scheduler for a TestScheduler to
 * control time, and resetSchedulers restores the default handlers after every test so later tests
 * run in real time.
 */
package nl.selsaren.gohere.ui.authentication

import android.app.Activity
import android.content.Intent
import android.widget.TextSwitcher
import android.widget.TextView
import app.content.AuthenticationArgs
import app.gohere.hemelsmadrid.R
import app.session.UserPreferences
import app.profile.tabs.FriendsFragment
import app.user.UserRepository
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppTest
import testing.idleUntil
import java.util.concurrent.TimeUnit

class AuthenticationTest : AppTest() {
    private val phone = "+31612345678"

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun firstLaunchShowsTheOnboardingStartOpensTheSignInAndHomeThenShowsTheOwnFriends() {
        server()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val activity = home.get()
        val captions = activity.resources.getStringArray(R.array.onboarding_copies)
        val switcher = activity.findViewById<TextSwitcher>(R.id.textSwitcher)
        // The switcher must first show the first onboarding caption.
        idleUntil { (switcher.currentView as TextView).text == captions[0] }
        // A later frame of the same caption leaves the switcher as it is; the next caption switches it.
        val animation = activity.findViewById<LottieAnimationView>(R.id.animationView)
        val shown = switcher.currentView
        animation.progress = 0.1f
        assertSame(shown, switcher.currentView)
        animation.progress = 0.5f
        assertNotSame(shown, switcher.currentView)

        // Start opens the sign-in for a new account, and onboarding must already count as
        // completed when it does.
        activity.view<TextView>(R.id.startButton).performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AuthenticationActivity::class.java.name, intent.component?.className)
        assertEquals(AuthenticationArgs(isNewAccount = true), intent.getParcelableExtra(AuthenticationActivity.EXTRA_ARGS))
        assertTrue(koin<UserRepository>().isOnboardingCompleted())

        // A home made again, as on rotation, does not open the sign-in a second time.
        home.recreate()
        // Lets the recreated activity finish starting up before the check that it opened nothing.
        idleUntil { true }
        assertNull(shadowOf(home.get()).peekNextStartedActivity())

        // Back from the sign-in, home shows the own friends.
        home.pause().stop().restart().start().resume()
        // Only after the full stop, restart and resume pass does the container hold
        // FriendsFragment.
        idleUntil { home.get().supportFragmentManager.findFragmentById(R.id.container) is FriendsFragment }
    }

    @Test
    fun theRightCodeSignsInANewAccountAfterAWrongOneAndAgainAsTheSameUser() {
        val server = server()
        // Runs twice with the same phone, first as a new account and then as an existing one, and
        // collects the user id that each run signs in as.
        val userIds = listOf(true, false).map { isNewAccount ->
            val activity = launch(isNewAccount)
            activity.view<TextView>(R.id.phoneEdit).text = phone
            activity.view<TextView>(R.id.sendCodeButton).performClick()
            // The stub server records the code it sent for each phone number.
            idleUntil { server.state.otpCodes[phone] != null }
            val code = server.state.otpCodes.getValue(phone)
            // The wrong code is the real one reversed; a palindrome reversed is itself, so then
            // 000001 is used, which is no palindrome and so cannot equal such a code.
            activity.view<TextView>(R.id.codeEdit).text = code.reversed().takeIf { it != code } ?: "000001"
            activity.view<TextView>(R.id.verifyButton).performClick()
            idleUntil { activity.view<TextView>(R.id.verificationState).text == "That code is not right" }

            activity.view<TextView>(R.id.codeEdit).text = code
            activity.view<TextView>(R.id.verifyButton).performClick()
            // A correct code finishes the activity.
            idleUntil { activity.isFinishing }
            val session = koin<UserPreferences>()
            // On the server, the stored access token must map to the stored user id.
            assertEquals(session.getUserId(), server.state.tokens[session.getAccessToken()])
            session.getUserId()
        }
        // toSet().single() fails if the two runs signed in as different users, and that one user
        // must be the one the server links to the phone.
        assertEquals(server.state.phoneUsers[phone], userIds.toSet().single())
    }

    @Test
    fun resendIsRefusedUntilTheCountdownEnds() {
        val clock = TestScheduler()
        // The countdown is expected to run on the computation scheduler, so from here it only
        // moves when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val server = server()
        val activity = launch(isNewAccount = false)
        val send = activity.view<TextView>(R.id.sendCodeButton)
        activity.view<TextView>(R.id.phoneEdit).text = phone
        send.performClick()
        idleUntil { !send.isEnabled }
        // One click sent exactly one code.
        assertEquals(1, server.state.otpCodes.size)

        clock.advanceTimeBy(15, TimeUnit.SECONDS)
        idleUntil { true }
        assertFalse(send.isEnabled)
        // After 15 s the text reads 76 s, so the countdown starts at 91 s; one more second leaves
        // 75.
        assertEquals("You can ask for a new code in 76 s", activity.view<TextView>(R.id.resendCountdown).text)
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        idleUntil { true }
        assertFalse(send.isEnabled)
        assertEquals("You can ask for a new code in 75 s", activity.view<TextView>(R.id.resendCountdown).text)
        // 15 + 1 + 75 = 91 s in all, the point at which the button is enabled again and reads
        // Resend code.
        clock.advanceTimeBy(75, TimeUnit.SECONDS)
        idleUntil { true }
        assertTrue(send.isEnabled)
        assertEquals("Resend code", send.text)
    }

    @Test
    fun resetSendsOnlyToAnAddressTheServerTakes() {
        val server = server()
        val activity = launch(isNewAccount = false)
        activity.view<TextView>(R.id.forgotPasswordLink).performClick()
        idleUntil { activity.findViewById<TextView>(R.id.emailEdit) != null }
        val email = activity.view<TextView>(R.id.emailEdit)
        val send = activity.view<TextView>(R.id.sendResetButton)
        val input = activity.view<TextInputLayout>(R.id.emailInput)
        email.text = "ana@example"
        // ana@example keeps the send button disabled, so no request goes out.
        assertFalse(send.isEnabled)

        email.text = "nobody@example.org"
        send.performClick()
        // An address that passes the form check but that the server does not know gives an error
        // on the input field.
        idleUntil { input.error == "No account uses this email address" }

        email.text = "ana@example.org"
        // Editing the address clears the error at once, before any new request.
        assertNull(input.error)
        send.performClick()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
        assertEquals("We sent you an email", title.text)
        // Only the accepted address reaches the server's reset list; the unknown one is not
        // recorded.
        assertEquals(listOf("ana@example.org"), server.state.passwordResets)
    }

    /**
     * Builds the sign-in activity with its arguments in the intent and runs it through setup to a
     * visible, resumed screen.
     */
    private fun launch(isNewAccount: Boolean): Activity = Robolectric.buildActivity(
        AuthenticationActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity::class.java)
            .putExtra(AuthenticationActivity.EXTRA_ARGS, AuthenticationArgs(isNewAccount))
    ).setup().get()

    /**
     * Unchecked: a wrong id gives null typed as T, and a wrong type only fails where the result is
     * used.
     */
    private fun <T : android.view.View> Activity.view(id: Int): T = findViewById(id)
}
