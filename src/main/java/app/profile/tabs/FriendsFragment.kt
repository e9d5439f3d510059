/*
 * Shows the friend lists of the profile given in its arguments as pages in a ViewPager2 with a
 * linked TabLayout, and puts follower and following counts from FriendsViewModel into the tab
 * titles. onCreate reuses a saved scope id, or makes a new one, and opens a Koin scope under that
 * id. The id is written to the saved state and passed to FriendsPagerAdapter. onDestroy closes the
 * scope unless the activity is changing configuration. onViewCreated builds the adapter in
 * setupViewPager before observeViewModel runs, because updateTabTitles and selectTab read the
 * lateinit adapter.
 */
package app.profile.tabs

import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.google.android.material.tabs.TabLayoutMediator
import fj.autoClearedValue
import app.content.UserCounts
import app.content.UserIdentity
import app.gohere.hemelsmadrid.R
import app.content.ListType
import kf.doOnApplyWindowInsets
import app.gohere.hemelsmadrid.databinding.FragmentFriendsBinding
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class FriendsFragment : Fragment(R.layout.fragment_friends) {

    private val binding by autoClearedValue { FragmentFriendsBinding.bind(requireView()) }
    /**
     * The !! throws if the argument is absent. newInstance always stores a profile mode,
     * defaulting to AnonymousUser.
     */
    private val profileMode by lazy { requireArguments().getParcelable<UserIdentity>("key_profile_mode")!! }
    /**
     * Null when no tab was requested. The pager then stays on whatever page it starts on.
     */
    private val openTab by lazy { requireArguments().getParcelable<ListType>("key_open_tab") }
    private val viewModel by viewModel<FriendsViewModel> { parametersOf(profileMode) }

    private lateinit var followingFollowersAdapter: FriendsPagerAdapter
    private lateinit var scopeId: String
    private lateinit var scope: Scope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On restore, the saved id is reused, so getOrCreateScope returns the scope kept alive
        // through the configuration change. A fresh fragment uses its hash code as text, for
        // example "123456".
        scopeId = savedInstanceState?.getString("scope_id") ?: hashCode().toString()
        scope = getKoin().getOrCreateScope(scopeId, named("scope_own_friends"))
        // Only the anonymous mode listens for later requests to switch tabs, sent as fragment
        // results carrying a ListType under "key_open_tab".
        if (profileMode == UserIdentity.AnonymousUser) {
            setFragmentResultListener("request_key_open_tab") { _, bundle ->
                val tab: ListType = bundle.getParcelable("key_open_tab")!!
                selectTab(tab)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A configuration change keeps the scope for the recreated fragment; a final destroy closes it.
        if (!requireActivity().isChangingConfigurations) scope.close()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("scope_id", scopeId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.doOnApplyWindowInsets { rootView, insets ->
            rootView.updatePadding(bottom = insets.systemWindowInsetBottom)
        }
        setupToolbar()
        setupViewPager()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.counts.observe(viewLifecycleOwner) {
            updateTabTitles(it)
        }
        viewModel.suggestionsOnly.observe(viewLifecycleOwner) {
            onSuggestionsOnlyChanged(it)
        }
    }

    /**
     * Looks up tab positions by ListType rather than fixed indices, so a reordered adapter still
     * gets the right counts. It replaces the plain titles set by the mediator, for example
     * "Following (12)" and "Followers (40)".
     */
    private fun updateTabTitles(counts: UserCounts) {
        val followersIndex = followingFollowersAdapter.indexOfTab(ListType.FOLLOWERS)
        val followingIndex = followingFollowersAdapter.indexOfTab(ListType.FOLLOWING)
        val followersTitle = requireContext().getString(followingFollowersAdapter.getTabTitleRes(followersIndex))
        val followingTitle = requireContext().getString(followingFollowersAdapter.getTabTitleRes(followingIndex))
        binding.tabs.getTabAt(followingIndex)?.text = "$followingTitle (${counts.following})"
        binding.tabs.getTabAt(followersIndex)?.text = "$followersTitle (${counts.followers})"
    }

    /**
     * True hides the tabs, blocks swiping and jumps to MORE_FRIENDS, leaving that page as the only
     * reachable one. False shows the tabs again but leaves the current page as it is.
     */
    private fun onSuggestionsOnlyChanged(suggestionsOnly: Boolean) {
        binding.tabs.isVisible = !suggestionsOnly
        binding.viewPager.isUserInputEnabled = !suggestionsOnly
        if (suggestionsOnly) {
            selectTab(ListType.MORE_FRIENDS)
        }
    }

    private fun setupViewPager() {
        followingFollowersAdapter = FriendsPagerAdapter(scopeId, profileMode, this)
        binding.viewPager.adapter = followingFollowersAdapter
        // Keeps one page on each side of the current one created while it is off screen.
        binding.viewPager.offscreenPageLimit = 1
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            tab.text = requireContext().getString(followingFollowersAdapter.getTabTitleRes(position))
        }.attach()
        // Runs after attach so the mediator already follows the pager when the requested page is
        // set.
        openTab?.let {
            selectTab(it)
        }
    }

    private fun setupToolbar() {
        binding.appbar.doOnApplyWindowInsets { appBar, insets ->
            appBar.updatePadding(top = insets.systemWindowInsetTop)
        }
        binding.toolbar.setNavigationOnClickListener { navigateBack() }
        val activity = requireActivity() as? HomeActivity
        // The back arrow is only shown when there is something to go back to
        val icon = if ((activity?.fragmentStackSize() ?: 1) > 1) {
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_arrow_back_white_24dp)
        } else {
            null
        }
        binding.toolbar.navigationIcon = icon
    }

    private fun navigateBack() {
        // Goes through the dispatcher so any registered back callbacks run before the default back
        // handling.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    private fun selectTab(tab: ListType) {
        val index = followingFollowersAdapter.indexOfTab(tab)
        // Jumps straight to the page without a smooth scroll.
        binding.viewPager.setCurrentItem(index, false)
    }

    companion object {
        /**
         * With no arguments, the fragment opens for the anonymous mode with no preset tab.
         */
        fun newInstance(
            profileMode: UserIdentity = UserIdentity.AnonymousUser,
            openTab: ListType? = null
        ) = FriendsFragment().apply {
            arguments = bundleOf(
                "key_profile_mode" to profileMode,
                "key_open_tab" to openTab
            )
        }
    }
}
