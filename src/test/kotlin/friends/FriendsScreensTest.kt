/*
 * Drives the friends screens of the home activity under Robolectric against the stub server from
 * AppTest, and reads what a user would see from the view tree. Each test seeds or edits
 * server().state, signs in as u1 or stays a guest, starts HomeActivity with onboarding marked
 * done, and then waits with idleUntil until the screen or the server state matches. The private
 * helpers find lists, tabs and row buttons by their shown texts, so a change of wording in the
 * layouts or strings breaks them as surely as a change of behaviour.
 */
package friends

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.content.ListType
import app.content.UserIdentity
import app.profile.tabs.FriendsViewModel as FriendsTabsViewModel
import app.session.OwnProfileEditor
import app.gohere.hemelsmadrid.R
import com.google.android.material.tabs.TabLayout
import com.google.firebase.Firebase
import com.google.firebase.dynamiclinks.dynamicLinks
import mapper.UserMapper
import nl.selsaren.gohere.network.UserApi
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import app.user.UserRepository
import stubs.StubState
import testing.AppTest
import testing.all
import testing.texts
import testing.idleUntil
import ui.FriendsProfileFragment

/** A tall screen: each list shows all its rows. */
@Config(qualifiers = "w360dp-h1600dp")
class FriendsScreensTest : AppTest() {
    /** Home after the onboarding: the own friends. */
    private fun start(): HomeActivity {
        // Onboarding is marked complete, and blockingAwait lets the write finish, before the
        // activity is built; otherwise home would open the onboarding rather than the friends
        // screens.
        koin<UserRepository>().setOnboardingCompleted(true).blockingAwait()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /** The lists that the pages show (the pager holds its pages in a RecyclerView too). */
    private fun HomeActivity.lists() = window.decorView.all().filterIsInstance<RecyclerView>().filter { it.parent !is ViewPager2 }

    /**
     * Returns null when no page list shows the text, which is how tests check that a section such
     * as the pending requests has gone.
     */
    private fun HomeActivity.list(text: String) = lists().firstOrNull { text in it.texts() }

    /** The names that each list shows, without the follow buttons' texts. */
    private fun HomeActivity.names() = lists().map { list -> list.texts().filter { it != "Follow" && it != "Following" } }.toSet()

    /**
     * single() fails the test if the window holds no TabLayout, or more than one.
     */
    private fun HomeActivity.tabs() = window.decorView.all().filterIsInstance<TabLayout>().single()

    /**
     * Reads every tab's title in order, such as ["Following (2)", "Followers (1)", "More
     * friends"], so one comparison checks both the tab order and the counts.
     */
    private fun HomeActivity.tabTitles() = tabs().let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }

    /** Clicks the button with this text in the row that shows the text of row. */
    private fun RecyclerView.click(row: String, button: String) =
        (all().filterIsInstance<TextView>().first { it.text == row }.parent as View).all()
            .filterIsInstance<Button>().first { it.text == button }.performClick()

    @Test
    fun signedInUserSeesTheThreeTabsWithTheirCounts() {
        server()
        signIn("u1")
        val activity = start()
        // The counts in the titles come from the stub server's follows for u1, and the whole list
        // is compared, so a missing or extra tab fails the test as well.
        idleUntil { activity.tabTitles() == listOf("Following (2)", "Followers (1)", "More friends") }
        assertTrue(activity.tabs().isShown)
    }

    @Test
    fun followersShowTheRequestWhoseAcceptMakesItAFollower() {
        val server = server()
        signIn("u1")
        val activity = start()
        // Pending requests sit in their own list, found by its Accept button, and that list must
        // show Chloe's request with its Ignore button next to the existing follower Ben.
        idleUntil { activity.list("Accept")?.texts()?.containsAll(listOf("Chloe Martin", "Ignore", "Ben Visser")) == true }
        activity.list("Accept")!!.click("Chloe Martin", "Accept")
        // Accepting must raise the Followers title from 1 to 2 and also move Chloe into the list
        // that already holds Ben.
        idleUntil { activity.tabTitles()[1] == "Followers (2)" && activity.list("Chloe Martin")?.texts()?.contains("Ben Visser") == true }
        assertEquals(null, activity.list("Accept"))
        // On the server the existing follow from u3 to u1 changes its status to ACTIVE; single()
        // also fails if the accept added a second row.
        assertEquals("ACTIVE", server.state.follows.single { it.from == "u3" && it.to == "u1" }.status)
    }

    @Test
    fun ignoringTheRequestRemovesItAndLeavesTheFollowers() {
        val server = server()
        signIn("u1")
        val activity = start()
        idleUntil { activity.list("Accept")?.texts()?.contains("Chloe Martin") == true }
        // Clicks Ignore inside the row whose own text is Chloe's name, not an Ignore button
        // anywhere in the list.
        activity.list("Accept")!!.click("Chloe Martin", "Ignore")
        // Ignoring removes every follow from u3 on the server rather than changing its status, and
        // the requests list then disappears from the screen.
        idleUntil { activity.list("Accept") == null && server.state.follows.none { it.from == "u3" } }
        assertEquals("Followers (1)", activity.tabTitles()[1])
    }

    @Test
    fun aFailedRequestsLoadIsShownAndTheFollowersStay() {
        // A pending follow from u9 is added so that loading the requests fails; the test then
        // needs both the toast and Ben's follower row, so the failure must not empty the followers
        // list.
        server().state.follows += StubState.Follow("u9", "u1", "PENDING")
        signIn("u1")
        val activity = start()
        idleUntil { ShadowToast.getTextOfLatestToast() != null && activity.list("Ben Visser") != null }
        assertEquals(null, activity.list("Accept"))
    }

    @Test
    fun aClearedTabsViewModelTakesNoMoreCounts() {
        server()
        signIn("u1")
        val store = ViewModelStore()
        // The view model is taken from Koin with AnonymousUser as its parameter, outside any
        // screen, so only this ViewModelStore decides when it is cleared.
        val factory = viewModelFactory { initializer { GlobalContext.get().get<FriendsTabsViewModel> { parametersOf(UserIdentity.AnonymousUser) } } }
        val viewModel = ViewModelProvider(store, factory)[FriendsTabsViewModel::class.java]
        idleUntil { viewModel.counts.value?.followers == 1 }
        // Clearing the store clears the view model; a later rise of the followers count through
        // OwnProfileEditor must then leave counts at 1.
        store.clear()
        koin<OwnProfileEditor>().increaseFollowersCount()
        // With a condition that is already true, the call only gives pending work a turn before
        // the check.
        idleUntil { true }
        assertEquals(1, viewModel.counts.value?.followers)
    }

    @Test
    fun moreFriendsSuggestsUsersAndFollowsTheOneClicked() {
        val server = server()
        signIn("u1")
        val activity = start()
        // Index 2 is the third tab, More friends.
        activity.tabs().getTabAt(2)!!.select()
        idleUntil { activity.list("City Guide")?.texts()?.contains("Chloe Martin") == true }
        val list = activity.list("City Guide")!!
        // Ben is not suggested, because u1 already follows him in the stub state.
        assertFalse("Ben Visser" in list.texts())
        list.click("City Guide", "Follow")
        // Once followed, the suggestion leaves the same list, and the server must then hold an
        // active follow from u1 to u5, the user behind that row.
        idleUntil { "City Guide" !in list.texts() }
        assertTrue(server.state.follows.any { it.from == "u1" && it.to == "u5" && it.status == "ACTIVE" })
    }

    @Test
    fun anInviteOptionSharesTheInviteLink() {
        server()
        signIn("u1")
        val activity = start()
        activity.tabs().getTabAt(2)!!.select()
        idleUntil { activity.list("Invite with other apps") != null }
        // Clicks the option's own text view, not the row around it.
        activity.list("Invite with other apps")!!.all().filterIsInstance<TextView>().first { it.text == "Invite with other apps" }.performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The started activity is a chooser: the share intent sits in its EXTRA_INTENT, and the
        // link follows the ": " inside the shared text.
        val text = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Resolving the dynamic link must give a deep link whose list parameter is the signed-in
        // user's id.
        val link = Firebase.dynamicLinks.getDynamicLink(Uri.parse(text.substringAfter(": "))).result.link!!
        assertEquals("u1", link.getQueryParameter("list"))
    }

    @Test
    fun followingOnAProfileRaisesTheOwnFollowingCount() {
        // With u1's follow of u2 removed, Following starts at 1, so the follow made on Ben's
        // profile must raise it to 2.
        server().state.follows.removeAll { it.from == "u1" && it.to == "u2" }
        signIn("u1")
        val activity = start()
        idleUntil { activity.tabTitles()[0] == "Following (1)" }
        val ben = FriendsProfileFragment.newInstance("u2").also(activity::open)
        // The follow button only shows once the profile has loaded, so the click waits for it.
        idleUntil { ben.view?.findViewById<View>(R.id.followButton)?.isShown == true }
        ben.requireView().findViewById<View>(R.id.followButton).performClick()
        idleUntil { ben.requireView().findViewById<View>(R.id.followingButton).isShown }
        activity.onBackPressedDispatcher.onBackPressed()
        // Back must leave only home on the stack, and the Following title must already count the
        // new follow.
        idleUntil { activity.fragmentStackSize() == 1 && activity.tabTitles()[0] == "Following (2)" }
    }

    @Test
    fun anotherUserHasTwoTabsWithTheirLists() {
        // The extra follow from u2 to u4 gives Ben a second followed user, Dario Rossi.
        server().state.follows += StubState.Follow("u2", "u4", "ACTIVE")
        signIn("u1")
        val activity = start()
        // Opens another user's lists as the app does from a user row, with the model built through
        // the same mapper that the app uses for an API user.
        activity.onRegularUserClick(koin<UserApi>().getUser("u2").map(UserMapper::toUserModel).blockingGet(), ListType.FOLLOWERS)
        // One entry per list, following and followers; as a set it ignores which page comes first,
        // and names() has already dropped the Follow and Following labels.
        val names = setOf(listOf("Ana Lopez", "Dario Rossi"), listOf("Ana Lopez"))
        idleUntil { activity.tabTitles() == listOf("Following (2)", "Followers (1)") && activity.names() == names }
    }

    @Test
    fun guestSeesSuggestionsAloneWithoutTabs() {
        server()
        val activity = start()
        idleUntil { activity.list("City Guide")?.texts()?.contains("Ana Lopez") == true }
        // A guest gets only the suggestions; the tab strip exists but is not shown.
        assertFalse(activity.tabs().isShown)
    }
}
