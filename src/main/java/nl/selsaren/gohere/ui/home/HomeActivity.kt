package nl.selsaren.gohere.ui.home

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.content.ListType
import app.content.OwnProfile
import app.content.UserIdentity
import app.gohere.hemelsmadrid.R
import app.profile.tabs.FriendsFragment
import fj.showError
import kf.toMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import model.User
import nl.selsaren.gohere.network.UserApi
import org.koin.android.ext.android.get

/**
 * The app's main screen: one fragment container with a back stack.
 */
class HomeActivity : AppCompatActivity(R.layout.activity_container) {

    /** The screens that nothing else opens: one options menu entry each, by title. */
    private val menuScreens: List<Pair<Int, () -> Fragment>> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            showStartScreen()
        }
    }

    private fun showStartScreen() {
        replaceRoot(FriendsFragment.newInstance())
    }

    /** Opens the user's follow lists on that tab, with the user's counts fetched first. */
    fun onRegularUserClick(user: User, listType: ListType) {
        lifecycleScope.launch {
            val profile = try {
                get<UserApi>().getUser(user.id).await()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                return@launch showError(e.toMessage(this@HomeActivity))
            }
            val counts = OwnProfile(profile.id, profile.reviewsCount, profile.followingCount, profile.followersCount)
            open(FriendsFragment.newInstance(UserIdentity.UserProfile(profile.id, counts), listType))
        }
    }

    /** Replaces the container's screen, first screen included, without a back stack entry. */
    private fun replaceRoot(fragment: Fragment) {
        supportFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    /** Opens a screen above the current one; back returns to it. */
    fun open(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /** The number of screens in the container: the first one and those opened above it. */
    fun fragmentStackSize(): Int = supportFragmentManager.backStackEntryCount + 1

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuScreens.forEachIndexed { index, (title, _) -> menu.add(Menu.NONE, index, index, title) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val screen = menuScreens.getOrNull(item.itemId) ?: return super.onOptionsItemSelected(item)
        open(screen.second())
        return true
    }
}
