/*
 * Tests user profiles and their review lists under Robolectric: another user's profile and follow
 * button, a private profile, the signed-in user's own reviews with edit and delete, saving a place
 * from a review row, and error states with retry. One HomeActivity is built lazily on first use,
 * so whatever a test sets up before that first use is in place when the activity starts. Screens
 * open through show, which adds a fragment and waits for its view; rows are then found by place
 * title, and actions run through the popup menu and dialog shadows. The assertions read both the
 * screen texts and server().state, so the app and the server must agree.
 */
package reviews

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.content.UserIdentity
import app.gohere.hemelsmadrid.R
import app.session.OwnProfileEditor
import app.social.OwnProfileRepository
import app.widget.RatingView
import com.google.android.material.button.MaterialButton
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubs.StubState
import app.profile.tabs.FriendsFragment
import testing.AppTest
import testing.texts
import testing.clickMenu
import testing.idleUntil
import ui.FriendsProfileFragment
import userreviews.UserReviewAdapter

class ProfileReviewsTest : AppTest() {
    /**
     * Built on first access, after any server() and signIn calls that come earlier in the test.
     */
    private val activity by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }

    private fun show(fragment: Fragment): View {
        // Opens the fragment through the activity and waits until its view exists, so that
        // requireView cannot throw.
        activity.open(fragment)
        idleUntil { fragment.view != null }
        return fragment.requireView()
    }

    private fun profile(userId: String) = show(FriendsProfileFragment.newInstance(userId))

    /**
     * AnonymousUser here gives the signed-in user's own reviews, as the delete test relies on.
     */
    private fun reviewsOf(mode: UserIdentity) = show(ReviewsFragment().apply { arguments = ReviewsFragment.createArguments(mode) })

    private fun screen() = activity.window.decorView.texts()

    /**
     * Unchecked cast: with a nullable T a missing view gives null, which the waits use to tell
     * that a screen has gone.
     */
    private fun <T : View?> find(id: Int): T = activity.findViewById<View>(id) as T

    private fun row(placeTitle: String) =
        find<RecyclerView>(R.id.reviewsRecyclerview).children.first { it.findViewById<TextView>(R.id.placeName).text == placeTitle }

    /**
     * The cast fails unless the latest dialog is an AppCompat AlertDialog, whose buttons the tests
     * click.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Makes u1 an active follower of u3 and gives u3 a review of p2, so u3's private reviews
     * become readable.
     */
    private fun StubState.acceptFollowOfChloeWithAReview() {
        follows += StubState.Follow("u1", "u3", "ACTIVE")
        reviews += StubState.ReviewRecord("r9", "p2", "u3", "Lovely lake", "fr", 5, "2024-06-01T10:00:00Z")
    }

    @Test
    fun anotherUsersProfileShowsNameUsernameBioCountsAndTheirReviews() {
        server()
        signIn("u1")
        profile("u2")
        idleUntil { "Mercado de San Miguel" in screen() }
        // Counts show as the number, a line break and the label, such as 2\nReviews.
        assertTrue(screen().containsAll(listOf("Ben Visser", "ben", "Coffee first", "2\nReviews", "1\nFollowing", "1\nFollowers", "Museo del Prado")))
    }

    @Test
    fun followTurnsIntoFollowingOrRequestedAndUnfollowBack_aGuestIsAskedToSignIn() {
        server()
        // A guest's tap on follow shows a dialog, and its positive button opens the sign-in.
        profile("u2").findViewById<View>(R.id.followButton).also { idleUntil { it.isShown } }.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        signIn("u1")
        // Signed in, a fresh profile is opened; u1 already follows u2, so it shows Following.
        val ben = profile("u2")
        val following = ben.findViewById<TextView>(R.id.followingButton)
        idleUntil { following.isShown }
        assertEquals("Following", following.text)
        following.performClick()
        // Unfollowing hides Following and shows the follow button again; following once more
        // brings Following back.
        idleUntil { ben.findViewById<View>(R.id.followButton).isShown && !following.isShown }
        ben.findViewById<View>(R.id.followButton).performClick()
        idleUntil { following.isShown && following.text == "Following" }

        val chloe = profile("u3")
        chloe.findViewById<View>(R.id.followButton).also { idleUntil { it.isShown } }.performClick()
        // u3's profile is private, so a follow becomes a request and the button reads Requested.
        idleUntil { chloe.findViewById<TextView>(R.id.followingButton).run { isShown && text == "Requested" } }
    }

    @Test
    fun aPrivateProfileHidesItsReviewsAndFollowListsUntilFollowed_backFromTheCountsShowsTheReviewsOnce() {
        val state = server().state
        signIn("u1")
        var chloe = profile("u3")
        idleUntil { "This profile is private" in screen() }
        assertFalse(chloe.findViewById<View>(R.id.reviews).isShown)
        // Private and not followed: the reviews are hidden and the followers count has no click
        // listener.
        assertFalse(chloe.findViewById<View>(R.id.followersCount).hasOnClickListeners())

        state.acceptFollowOfChloeWithAReview()
        // After the follow is accepted on the server, the profile is opened anew to read the new
        // state.
        chloe = profile("u3")
        idleUntil { "Retiro Park" in screen() }
        assertFalse("This profile is private" in screen())
        assertTrue(chloe.findViewById<View>(R.id.followingCount).isEnabled)
        chloe.findViewById<View>(R.id.followersCount).performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is FriendsFragment }

        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { "Retiro Park" in screen() }
        val profile = activity.supportFragmentManager.findFragmentById(R.id.container) as FriendsProfileFragment
        // Back from the friends list must show the reviews with exactly one ReviewsFragment among
        // the profile's child fragments, not one more for each return.
        assertEquals(1, profile.childFragmentManager.fragments.count { it is ReviewsFragment })
    }

    @Test
    fun ownReviewsAskAGuestToSignIn_haveOptions_editSavesTheNewTextAndRating() {
        val state = server().state
        activity.clickMenu("My reviews")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The guest's dialog opens no screen, so home stays the only fragment.
        assertEquals(1, activity.fragmentStackSize())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        signIn("u1")
        activity.clickMenu("My reviews")
        idleUntil { "Museo del Prado" in screen() }
        // Own review rows offer options and no heart.
        assertFalse(row("Museo del Prado").findViewById<View>(R.id.placeBookmark).isShown)
        row("Museo del Prado").findViewById<View>(R.id.options).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener directly, as a click on the Edit item would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.edit))
        idleUntil { find<EditText?>(R.id.reviewText) != null }

        find<EditText>(R.id.reviewText).setText("Go early")
        // Clicks the rating view's child at index 2, after which the row shows rating 2.
        find<RatingView>(R.id.rating).getChildAt(2).performClick()
        find<View>(R.id.save).performClick()
        // The list shows the saved review once it has loaded again.
        idleUntil {
            find<View?>(R.id.reviewText) == null && find<RecyclerView?>(R.id.reviewsRecyclerview)?.childCount == 1 &&
                row("Museo del Prado").findViewById<RatingView>(R.id.placeRating).rating == 2
        }
        // The review rows come from the first adapter of the ConcatAdapter, and its snapshot shows
        // the text came back with the reloaded data; the server holds it too.
        val adapter = (find<RecyclerView>(R.id.reviewsRecyclerview).adapter as ConcatAdapter).adapters[0] as UserReviewAdapter
        assertEquals("Go early", adapter.snapshot().single()!!.review.text)
        assertEquals("Go early", state.reviews.single { it.id == "r2" }.text)
    }

    @Test
    fun deleteAsksFirstThenRemovesTheReviewLowersTheCountAndTheEmptyListSaysNoResults() {
        val state = server().state
        signIn("u1")
        // Loads the own profile first, so its review count is known before the delete lowers it.
        koin<OwnProfileRepository>().refresh().blockingAwait()
        reviewsOf(UserIdentity.AnonymousUser)
        idleUntil { "Museo del Prado" in screen() }
        row("Museo del Prado").findViewById<View>(R.id.options).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.delete))
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Until the dialog is confirmed, the review stays on the server.
        assertTrue(state.reviews.any { it.id == "r2" })

        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { "No results found" in screen() }
        assertFalse(state.reviews.any { it.id == "r2" })
        // With u1's only review gone, the own profile's review count reads 0.
        assertEquals(0, koin<OwnProfileEditor>().observeOwnProfile().blockingFirst().orNull()!!.reviewCount)
    }

    @Test
    fun anotherUsersReviewRowsShowTheHeart_savingThePlaceFillsIt() {
        val state = server().state
        signIn("u1")
        profile("u2")
        idleUntil { "Museo del Prado" in screen() }
        val heart = row("Museo del Prado").findViewById<MaterialButton>(R.id.placeBookmark)
        // On another user's review rows the heart shows and the options button does not.
        assertTrue(heart.isShown && !row("Museo del Prado").findViewById<View>(R.id.options).isShown)
        assertEquals(R.drawable.ic_heart_outlined, shadowOf(heart.icon).createdFromResId)

        heart.performClick()
        // The row is looked up again on each check, because its view may be rebound, until its
        // heart is filled.
        idleUntil { shadowOf(row("Museo del Prado").findViewById<MaterialButton>(R.id.placeBookmark).icon).createdFromResId == R.drawable.ic_heart }
        // The save goes to u1's only list, which then holds just p1.
        assertEquals(listOf("p1"), state.bucketLists.values.single { it.ownerId == "u1" }.placeIds)
        // Other rows keep the outlined heart.
        assertEquals(R.drawable.ic_heart_outlined, shadowOf(row("Mercado de San Miguel").findViewById<MaterialButton>(R.id.placeBookmark).icon).createdFromResId)
    }

    @Test
    fun aServerErrorShowsTheErrorWithRetry_onTheReviewsAndOnTheProfile() {
        val state = server().state
        signIn("u1")
        reviewsOf(UserIdentity.UserProfile("u3"))
        // u3 is private and not yet followed, so loading its reviews shows the error.
        idleUntil { "Something went wrong" in screen() }

        state.acceptFollowOfChloeWithAReview()
        // noResultsButton acts as the retry, and it runs after the server follows have been set.
        find<View>(R.id.noResultsButton).performClick()
        idleUntil { "Retiro Park" in screen() }
        assertFalse("Something went wrong" in screen())

        val profile = profile("u9")
        // u9 has no user record yet, so the profile fails and shows its retry button.
        val retry = profile.findViewById<View>(R.id.retryButton)
        idleUntil { retry.isShown }
        state.users["u9"] = StubState.UserRecord("u9", "Eva Novak", "eva")
        retry.performClick()
        // Once the record exists, retry shows the name and hides the button.
        idleUntil { "Eva Novak" in screen() && !retry.isShown }
    }
}
