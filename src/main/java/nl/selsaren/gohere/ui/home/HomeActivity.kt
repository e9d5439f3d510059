package nl.selsaren.gohere.ui.home

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import about.AboutFragment
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.gohere.hemelsmadrid.R
import faq.FaqFragment
import app.onboarding.OnboardingFragment
import app.user.UserRepository
import org.koin.android.ext.android.inject

/**
 * The app's main screen: one fragment container with a back stack.
 */
class HomeActivity : AppCompatActivity(R.layout.activity_container) {

    /** The screens that nothing else opens: one options menu entry each, by title. */
    private val menuScreens: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.about_title to { AboutFragment() },
        R.string.faq_title to { FaqFragment() },
    )

    private val userRepository: UserRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            showStartScreen()
        }
    }

    /** Back from the sign-in that the onboarding opened: the start screen that follows it. */
    override fun onRestart() {
        super.onRestart()
        if (userRepository.isOnboardingCompleted() && supportFragmentManager.findFragmentById(R.id.container) is OnboardingFragment) {
            showStartScreen()
        }
    }

    private fun showStartScreen() {
        if (!userRepository.isOnboardingCompleted()) {
            replaceRoot(OnboardingFragment())
            return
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
