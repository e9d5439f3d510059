/*
 * Starts HomeActivity with view intents that carry link URLs, then checks which screen ends up in
 * the container. Each start first marks onboarding done through UserRepository. The review case
 * wraps an app share URL in a dynamic link's link parameter, and the invite case builds a short
 * link through Firebase dynamic links. An unknown short code must leave the home screen in place
 * with an empty back stack.
 */
package app.share

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.gohere.hemelsmadrid.R
import app.profile.tabs.FriendsFragment
import app.reviews.place.PlaceReviewsFragment
import app.user.UserRepository
import bucketlist.BucketListFragment
import com.google.firebase.Firebase
import com.google.firebase.dynamiclinks.dynamicLinks
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import stubs.StubState
import testing.AppTest
import testing.idleUntil
import testing.texts

class IncomingLinksTest : AppTest() {
    private fun open(link: String): HomeActivity {
        koin<UserRepository>().setOnboardingCompleted(true).blockingAwait()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    private fun HomeActivity.screen() = supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun aReviewLinkOpensTheReviewsOfItsPlace() {
        server()
        // The inner share URL is encoded so it stays a single query parameter of the outer link.
        val review = Uri.encode("https://app.example/share/sample-guide/review/r1")
        // apn gives the app's package name, as the dynamic link format expects.
        val activity = open("https://links.example/?link=$review&apn=app.gohere.hemelsmadrid")
        idleUntil { activity.screen() is PlaceReviewsFragment && "Prachtige schilderijen, ga vroeg." in activity.window.decorView.texts() }
    }

    @Test
    fun anInviteLinkOpensTheInvitersBucketList() {
        // Gives u1 a bucket list named Tapas holding p3 before the invite is opened.
        server().state.bucketLists["u1"] = StubState.BucketListRecord("u1", "Tapas", "u1", mutableListOf("p3"))
        val builder = InviteLinkBuilder("u1", "invite_friends", "Join me", "", null, "https://app.example/")
        val task = Firebase.dynamicLinks.shortLinkAsync(builder)
        val activity = open(task.result.shortLink.toString())
        // title is looked up as nullable because the view may not exist yet while the wait polls.
        idleUntil { activity.screen() is BucketListFragment && activity.findViewById<TextView?>(R.id.title)?.text == "Ana Lopez's list" }
    }

    @Test
    fun aLinkToAnUnknownShortCodeStaysHome() {
        server()
        val activity = open("https://links.example/unknown")
        // There is no event to wait for, so the test idles half a second of wall-clock time before
        // checking that nothing navigated.
        val settled = System.currentTimeMillis() + 500
        idleUntil { System.currentTimeMillis() > settled }
        assertTrue(activity.screen() is FriendsFragment)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }
}
