/*
 * Drives the reviews screen for the Prado against the stub server. openPrado starts the server,
 * marks onboarding done, opens review r2 and waits until the list holds both rows. Rows are found
 * by author name, and text() returns null for a hidden view, so the assertions check both what is
 * shown and what is hidden. The translation tests remove review r1 from the server, which makes
 * any new translation request fail. The gallery tests build ImageGalleryActivity either from the
 * recorded intent or from an empty image list.
 */
package app.reviews

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.content.Image
import app.gohere.hemelsmadrid.R
import app.user.UserRepository
import imagegallery.ImageGalleryActivity
import imagegallery.ImageGalleryFragment
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import repository.ReviewRepository
import testing.AppTest
import testing.idleUntil
import ui.FriendsProfileFragment

class PlaceReviewsTest : AppTest() {
    /**
     * The lazy delegate starts the server on first use, and every reference within one test shares
     * that same state.
     */
    private val state by lazy { server().state }
    private lateinit var activity: HomeActivity

    /** The Prado's reviews, opened from one of them: Ben's in Dutch with three images, Ana's in English. */
    private fun openPrado(): RecyclerView {
        // Reading state starts the stub server before the activity is built.
        state
        koin<UserRepository>().setOnboardingCompleted(true).blockingAwait()
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.openReview(koin<ReviewRepository>().getReview("r2").blockingGet())
        // as? gives null until the container's first child is the RecyclerView, so the wait below
        // can keep polling this lambda.
        val list = { activity.findViewById<ViewGroup>(R.id.container).getChildAt(0) as? RecyclerView }
        // Two rows: Ben's review and Ana's review.
        idleUntil { list()?.childCount == 2 }
        return list()!!
    }

    /**
     * first throws when no attached row shows that user name.
     */
    private fun RecyclerView.row(user: String) = children.first { it.findViewById<TextView>(R.id.userName).text == user }

    /**
     * Returns null when the view is hidden as well as when its text is null, so assertNull also
     * checks that a field is hidden.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()

    @Test
    fun listsThePlacesReviewsInTheirLanguages_aTapOpensTheAuthorsProfile() {
        val list = openPrado()
        assertEquals("Prachtige schilderijen, ga vroeg.", list.row("Ben Visser").text(R.id.reviewContent))
        // Ben's review is in Dutch, so it offers a translation.
        assertEquals("Translate", list.row("Ben Visser").text(R.id.toggleTranslation))
        assertEquals("Velázquez room is a must.", list.row("Ana Lopez").text(R.id.reviewContent))
        // Ana's review is already in English, so its toggle is hidden.
        assertNull(list.row("Ana Lopez").text(R.id.toggleTranslation))
        list.row("Ben Visser").performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is FriendsProfileFragment }
    }

    @Test
    fun theToggleShowsTheTranslationThenTheOriginalWithoutAnotherRequest() {
        val list = openPrado()
        list.row("Ben Visser").findViewById<View>(R.id.toggleTranslation).performClick()
        // The stub's translation puts the target language, [en], in front of the original text.
        idleUntil { list.row("Ben Visser").text(R.id.reviewContentTranslated) == "[en] Prachtige schilderijen, ga vroeg." }
        assertEquals("Translated from Dutch", list.row("Ben Visser").text(R.id.translateFrom))
        assertNull(list.row("Ben Visser").text(R.id.reviewContent))

        state.reviews.removeIf { it.id == "r1" } // a new request would fail now
        list.row("Ben Visser").findViewById<TextView>(R.id.toggleTranslation).apply { assertEquals("Show original", text) }.performClick()
        idleUntil { list.row("Ben Visser").text(R.id.reviewContent) == "Prachtige schilderijen, ga vroeg." }
        assertNull(list.row("Ben Visser").text(R.id.reviewContentTranslated))
        // No toast means switching back did not send the request that would now fail.
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun aFailedTranslationShowsTheErrorMessage() {
        val list = openPrado()
        state.reviews.removeIf { it.id == "r1" }
        list.row("Ben Visser").findViewById<View>(R.id.toggleTranslation).performClick()
        // The failed request shows the generic error toast, and the translated text stays hidden.
        idleUntil { ShadowToast.getTextOfLatestToast() == "An error occurred" }
        assertNull(list.row("Ben Visser").text(R.id.reviewContentTranslated))
    }

    private fun gallery(intent: Intent) = Robolectric.buildActivity(ImageGalleryActivity::class.java, intent).setup().get()

    @Test
    fun anImageTapOpensTheGalleryAtThatImage() {
        // Child 1 is the second of Ben's three images, so the gallery should open at index 1 and
        // show 2/3.
        openPrado().row("Ben Visser").findViewById<ViewGroup>(R.id.imageGrid).getChildAt(1).performClick()
        val gallery = gallery(shadowOf(activity).nextStartedActivity)
        assertEquals("2/3", gallery.findViewById<TextView>(R.id.counter).text)
        assertEquals(1, gallery.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun theGalleryWithoutImagesShowsTheErrorAndCloses() {
        // The intent carries an empty image list built by hand, because no review row leads to
        // such a gallery.
        val gallery = gallery(Intent().putParcelableArrayListExtra(ImageGalleryFragment.EXTRA_IMAGES, arrayListOf<Image>()))
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertTrue(gallery.isFinishing)
    }
}
