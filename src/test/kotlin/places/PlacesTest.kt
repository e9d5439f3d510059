/*
 * Covers the places screens of home under Robolectric against the stub server: the filter dialog's
 * sort and category choices, a bucket list opened from a launch intent, and a place's detail. The
 * helpers read the filter choices as short marked strings and tap views by their shown text, so
 * one asserted list shows which choice is checked and which is dimmed. Tests that need the bucket
 * list start home with the b1 id in the intent and wait for one of its places before they read the
 * screen.
 */
package places

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.gohere.hemelsmadrid.R
import app.nearby.filter.FilterDialogFragment
import app.user.UserRepository
import app.widget.RatingView
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import placedetail.PlaceDetailFragment
import reviews.ReviewEditorFragment
import testing.AppTest
import testing.all
import testing.texts
import testing.clickMenu
import testing.idleUntil

/** A tall screen: each list shows all its rows. */
@Config(qualifiers = "w360dp-h1600dp")
class PlacesTest : AppTest() {
    /**
     * Marks onboarding done first so that home opens its content; the optional intent carries
     * extras such as a bucket list id.
     */
    private fun start(intent: Intent? = null): HomeActivity {
        koin<UserRepository>().setOnboardingCompleted(true).blockingAwait()
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    /**
     * single() requires exactly one filter dialog to be open.
     */
    private fun HomeActivity.filters() = supportFragmentManager.fragments.filterIsInstance<FilterDialogFragment>().single().requireView()

    /** The sort orders and categories: checked when selected, "-" when dimmed. */
    private fun HomeActivity.choices() = filters().all().filterIsInstance<CheckedTextView>()
        .map { it.text.toString() + if (it.isChecked) "+" else if (it.currentTextColor == Color.LTGRAY) "-" else "" }

    /**
     * Looks in the home window before the dialog's views and takes the first shown TextView with
     * that text, so a visible match in home wins.
     */
    private fun HomeActivity.tap(text: String) = window.decorView.all().plus(filters().all()).first { it.isShown && (it as? TextView)?.text == text }.performClick()

    /**
     * Reads whether the save_filters action in the dialog's toolbar is enabled.
     */
    private fun HomeActivity.saveEnabled() = filters().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.save_filters).isEnabled

    @Test
    fun filtersSelectDimSelectAllResetAndApply() {
        server()
        val activity = start()
        activity.clickMenu("Filters")
        idleUntil { activity.choices().size == 7 }
        // At first the sort Recommended is checked and the other sorts are dimmed, while no
        // category is checked or dimmed.
        assertEquals(listOf("Recommended+", "Best rated-", "Newest-", "Food", "Museums", "Nightlife", "Parks"), activity.choices())
        assertTrue(activity.filters().texts().containsAll(listOf("Show tips from", "Categories", "0")))
        activity.tap("Food")
        idleUntil { "Food+" in activity.choices() }
        // Choosing one category checks it, dims the rest and enables the save action.
        assertEquals(listOf("Food+", "Museums-", "Nightlife-", "Parks-"), activity.choices().drop(3))
        assertTrue(activity.saveEnabled())
        activity.tap("Select all")
        idleUntil { "Food" in activity.choices() }
        // Select all returns every category to the plain state.
        assertEquals(listOf("Food", "Museums", "Nightlife", "Parks"), activity.choices().drop(3))
        activity.tap("Museums")
        activity.tap("Newest")
        idleUntil { "Newest+" in activity.choices() }
        // After Museums and Newest are picked, the save action puts every choice back to the start
        // state and then disables itself.
        activity.filters().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save_filters, 0)
        idleUntil { "Recommended+" in activity.choices() }
        assertEquals(listOf("Recommended+", "Best rated-", "Newest-", "Food", "Museums", "Nightlife", "Parks"), activity.choices())
        assertFalse(activity.saveEnabled())
        activity.tap("Parks")
        // Apply closes the dialog with Parks chosen.
        activity.tap("Apply")
        idleUntil { activity.supportFragmentManager.fragments.none { it is FilterDialogFragment } }
        activity.clickMenu("Filters")
        idleUntil { activity.choices().size == 7 }
        // Reopening the dialog keeps Parks checked and the other categories dimmed, with the save
        // action enabled.
        assertEquals(listOf("Food-", "Museums-", "Nightlife-", "Parks+"), activity.choices().drop(3))
        assertTrue(activity.saveEnabled())
    }

    /**
     * The bucket list id extra opens the list b1, and the wait ends once one of its places is on
     * screen.
     */
    private fun openB1(): HomeActivity = start(Intent().putExtra("bundle_key_bucket_list_id", "b1")).also { activity ->
        idleUntil { "Mercado de San Miguel" in activity.window.decorView.texts() }
    }

    /**
     * first() fails unless a laid-out row of the list shows that place.
     */
    private fun HomeActivity.row(place: String) = findViewById<RecyclerView>(R.id.list).children.first { place in it.texts() }

    @Test
    fun bucketListLinkShowsTheOwnersListAndItsPlacesWithCategoriesAndRatings() {
        server()
        val texts = openB1().window.decorView.texts()
        // Rated places show their category, a bullet and the rating out of 5, while Retiro Park,
        // which has no reviews, shows its category alone.
        assertTrue(texts.containsAll(listOf("Ben Visser's list", "Madrid weekend", "Museo del Prado", "Museums \u2022 5/5", "Retiro Park", "Parks", "Food \u2022 4/5")))
    }

    @Test
    fun placeWithoutReviewsAsksForTheFirstItsHeartSavesItAndItsStarsOpenTheEditor() {
        val server = server()
        signIn("u1")
        val activity = openB1()
        val retiro = activity.row("Retiro Park")
        assertTrue("Be the first to review" in retiro.texts())
        // A place with no reviews invites the first one and hides the last-review section.
        assertFalse(retiro.findViewById<View>(R.id.lastReview).isShown)
        retiro.findViewById<View>(R.id.bookmarkButton).performClick()
        // The heart adds Retiro Park, p2, to a bucket list owned by u1 on the server.
        idleUntil { server.state.bucketLists.values.any { it.ownerId == "u1" && "p2" in it.placeIds } }
        // Stars are found by their content description; tapping the fourth opens the review editor
        // with 4 already set.
        retiro.findViewById<RatingView>(R.id.ratingBar).all().first { it.contentDescription == "4" }.performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is ReviewEditorFragment }
        assertEquals(4, activity.findViewById<RatingView>(R.id.rating).rating)
    }

    @Test
    fun rowOpensThePlacesDetailWithItsOpeningHours() {
        server()
        val activity = openB1()
        activity.row("Museo del Prado").performClick()
        // The wait also needs the description text, so the checks below run only after the detail
        // has loaded.
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is PlaceDetailFragment && "Spanish masters" in activity.window.decorView.texts() }
        assertTrue(activity.window.decorView.texts().containsAll(listOf("Museo del Prado", "Museums", "Visit now")))
        // The hours are one text with a line per day, and the Monday line joins 10:00 and 18:00
        // with an en dash.
        assertTrue("Monday 10:00\u201318:00" in activity.window.decorView.texts().single { it.startsWith("Monday") }.lines())
    }
}
