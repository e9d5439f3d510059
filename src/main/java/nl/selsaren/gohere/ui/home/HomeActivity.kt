package nl.selsaren.gohere.ui.home

import about.AboutFragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.content.AuthenticationArgs
import app.content.ListType
import app.content.Place
import app.content.Review
import app.content.UserIdentity
import app.gohere.hemelsmadrid.R
import app.nearby.filter.FilterDialogFragment
import app.onboarding.OnboardingFragment
import app.profile.tabs.FriendsFragment
import app.review.ReviewRequest
import app.reviews.place.PlaceReviewsFragment
import app.session.UserPreferences
import app.share.DeepLinkResolver
import app.user.UserRepository
import bucketlist.BucketListFragment
import extensions.showRetrySnackbar
import faq.FaqFragment
import fj.DeepLinkParser
import fj.showError
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kf.toMessage
import kotlinx.coroutines.launch
import mapper.UserMapper
import model.User
import navigation.ReviewsNavigation
import nl.selsaren.gohere.network.UserApi
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import repository.ReviewRepository
import reviews.BucketListRepository
import reviews.ReviewEditorFragment
import reviews.ReviewsFragment
import utils.showLoginRequired

/**
 * The app's main screen: one fragment container with a back stack.
 */
class HomeActivity : AppCompatActivity(R.layout.activity_container) {

    /** The screens that nothing else opens: one options menu entry each, by title; the own reviews ask a guest to sign in. */
    private val menuScreens: List<Pair<Int, () -> Fragment?>> = listOf(
        R.string.about_title to { AboutFragment() },
        R.string.faq_title to { FaqFragment() },
        R.string.my_reviews to { ReviewsFragment().apply { arguments = ReviewsFragment.createArguments(UserIdentity.AnonymousUser) }.takeIf { isSignedIn() } },
        R.string.filters to { FilterDialogFragment() },
    )

    private val userRepository: UserRepository by inject()
    private val userPreferences: UserPreferences by inject()
    private val bucketListRepository: BucketListRepository by inject()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            showStartScreen()
            handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /** A bucket list id opens that list; a link of the app's link domain is resolved, then followed. */
    private fun handleIntent(intent: Intent) {
        DeepLinkParser.getBucketListId(intent)?.let(::openBucketList)
        if (intent.action == Intent.ACTION_VIEW && DeepLinkParser.isGoHereLink(intent)) {
            lifecycleScope.launch { DeepLinkResolver.resolveIntentLink(intent)?.let(::followLink) }
        }
    }

    /** A review or recommend link opens its screen, an invite link its list; the rest stay home. */
    private fun followLink(link: Uri) {
        val id = link.lastPathSegment.orEmpty()
        when (DeepLinkResolver.uriMatcher.match(link)) {
            1 -> get<ReviewRepository>().getReview(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { showError(it.toMessage(this)) }, onSuccess = ::openReview)
                .addTo(disposables)
            2 -> open(PlaceReviewsFragment.newInstance(id))
            3, 5 -> link.getQueryParameter("list")?.let(::openBucketList)
        }
    }

    fun openBucketList(bucketListId: String) = open(BucketListFragment.newInstance(bucketListId))

    /** Back from the sign-in that the onboarding opened: the start screen that follows it. */
    override fun onStart() {
        super.onStart()
        if (userRepository.isOnboardingCompleted() && supportFragmentManager.findFragmentById(R.id.container) is OnboardingFragment) {
            showStartScreen()
        }
    }

    private fun showStartScreen() {
        if (!userRepository.isOnboardingCompleted()) {
            replaceRoot(OnboardingFragment())
            return
        }
        replaceRoot(FriendsFragment.newInstance())
    }

    /** Opens the user's follow lists on that tab, with the user's counts fetched first. */
    fun onRegularUserClick(user: User, listType: ListType) {
        get<UserApi>().getUser(user.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { showError(it.toMessage(this)) }) { profile ->
                open(FriendsFragment.newInstance(UserIdentity.UserProfile(profile.id, UserMapper.toCounts(profile)), listType))
            }
            .addTo(disposables)
    }

    /** Replaces the container's screen, first screen included, without a back stack entry. */
    private fun replaceRoot(fragment: Fragment) {
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    /** Opens a screen above the current one; back returns to it. */
    fun open(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /** Opens the reviews of the review's place. */
    fun openReview(review: Review) = open(PlaceReviewsFragment.newInstance(review.place.id))

    fun navigate(navigation: ReviewsNavigation) = when (navigation) {
        is ReviewsNavigation.EditReview -> open(ReviewEditorFragment.edit(navigation.review))
    }

    fun openReviewEditor(request: ReviewRequest) = open(ReviewEditorFragment.add(request))

    /** Whether a user is signed in; a guest is asked to sign in. */
    private fun isSignedIn(): Boolean {
        if (userPreferences.getUserId() != null) return true
        showLoginRequired { AuthenticationActivity.start(this, AuthenticationArgs(true)) }
        return false
    }

    /** Saves the place to the signed-in user's bucket list; a guest is asked to sign in first. */
    fun savePlaceToBucketList(place: Place) {
        if (!isSignedIn()) return
        bucketListRepository.savePlace(place.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { window.decorView.showRetrySnackbar(it.toMessage(this)) { savePlaceToBucketList(place) } })
            .addTo(disposables)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /** The number of screens in the container: the first one and those opened above it. */
    fun fragmentStackSize(): Int = supportFragmentManager.backStackEntryCount + 1

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuScreens.forEachIndexed { index, (title, _) -> menu.add(Menu.NONE, index, index, title) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val screen = menuScreens.getOrNull(item.itemId) ?: return super.onOptionsItemSelected(item)
        screen.second()?.let { if (it is DialogFragment) it.show(supportFragmentManager, null) else open(it) }
        return true
    }
}
