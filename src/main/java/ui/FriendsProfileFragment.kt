/*
 * Shows another user's profile from a ProfileViewModel that is created for the user id in the
 * fragment arguments. LiveData from the view model drives several things: which of loading,
 * content and error is visible, the follow buttons, the private-profile notice and the profile
 * fields. onViewCreated applies window insets and adds a ReviewsFragment child once. It then wires
 * the click listeners and starts the observers. The profile observer and showContent share state
 * through the visibility of profileIsPrivateLayout, which decides whether the reviews container
 * may show.
 */
package ui

import android.os.Bundle
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.gohere.hemelsmadrid.R
import app.gohere.hemelsmadrid.databinding.FragmentFriendsProfileBinding
import fj.observeEvent
import fj.setDebouncedClickListener
import fj.autoClearedValue
import follow.FollowStatus
import images.ImageLoader
import kf.doOnApplyWindowInsets
import mapper.UserMapper
import app.content.AuthenticationArgs
import app.content.ProfileData
import app.content.UserIdentity
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import reviews.ReviewsFragment
import app.content.ListType
import utils.showErrorSnackbar
import utils.loadFullAvatar
import utils.showLoginRequired
import kf.toMessage

class FriendsProfileFragment : Fragment(R.layout.fragment_friends_profile) {

    /**
     * Built from requireView(), so the first access must come after the view exists; reading it
     * earlier throws IllegalStateException.
     */
    private val binding: FragmentFriendsProfileBinding by autoClearedValue { FragmentFriendsProfileBinding.bind(requireView()) }

    /**
     * Read once, on first use. requireArguments() throws when there are no arguments, and the !!
     * throws when the key is missing, so the fragment must be created through newInstance.
     */
    private val userId: String by lazy { requireArguments().getString(BUNDLE_KEY_USER_ID)!! }

    /**
     * The user id is handed to Koin as a parameter, so the view model is built for this particular
     * profile.
     */
    private val viewModel: ProfileViewModel by viewModel { parametersOf(userId) }

    private fun observeError() {
        viewModel.error().observeEvent(viewLifecycleOwner) {
            // The error is turned into a message with the current context before it is shown as a
            // snackbar.
            showErrorSnackbar(it.toMessage(requireContext()))
        }
    }

    private fun observeLoginRequired() {
        // Only a true value opens the login prompt; confirming it opens authentication.
        viewModel.loginRequired().observeEvent(viewLifecycleOwner) { loginRequired ->
            if (loginRequired) {
                requireActivity().showLoginRequired {
                    openAuthentication()
                }
            }
        }
    }

    private fun observeProfile() {
        // Each emission carries the profile data together with the follow status, and every
        // emission re-applies the buttons, the private notice and all the profile fields.
        viewModel.profile().observe(viewLifecycleOwner) { (profile, followStatus) ->
            updateFollowButton(followStatus, profile.isSpecial)

            // A private profile stays hidden unless the user already follows it
            val forPrivateView = profile.profile.isPrivate
                && followStatus != FollowStatus.FOLLOWING

            // showContent reads this visibility later, so a later Content state still keeps the
            // reviews hidden for a private view.
            binding.profileIsPrivateLayout.root.isVisible = forPrivateView

            binding.reviews.isVisible = !forPrivateView
            binding.profileTab.isVisible = !forPrivateView

            bindProfileData(profile, forPrivateView)
        }
    }

    private fun observeUiState() {
        // Each state shows exactly one of the content, the loading indicator or the error
        // container.
        viewModel.uiState().observe(viewLifecycleOwner) { uiState ->
            when (uiState) {
                is UiState.Content -> {
                    showContent(true)
                    showLoading(false)
                    showError(false)
                }
                is UiState.Loading -> {
                    showContent(false)
                    showLoading(true)
                    showError(false)
                }
                is UiState.Error -> {
                    showContent(false)
                    showLoading(false)
                    showError(true)
                }
            }
        }
    }

    private fun updateFollowButton(followStatus: FollowStatus, special: Boolean) {
        // Special users never get either button. NOT_FOLLOWING shows followButton; FOLLOWING or
        // REQUESTED shows followingButton; any other status hides both.
        binding.followButton.isVisible = followStatus == FollowStatus.NOT_FOLLOWING && !special
        binding.followingButton.apply {
            isVisible = (followStatus == FollowStatus.FOLLOWING || followStatus == FollowStatus.REQUESTED)
                && !special

            // The same button stands for a pending request, and a click on it calls unfollow in
            // both cases.
            text = if (followStatus == FollowStatus.REQUESTED) {
                getString(R.string.requested)
            } else {
                getString(R.string.following)
            }
        }
    }

    private fun showContent(show: Boolean) {
        binding.content.isVisible = show
        // The profile observer hides the reviews for a private view, and content keeps them hidden.
        binding.reviews.isVisible = show && !binding.profileIsPrivateLayout.root.isVisible
    }

    private fun showError(show: Boolean) {
        binding.errorContainer.root.isVisible = show
    }

    private fun showLoading(show: Boolean) {
        binding.loadingIndicator.isVisible = show
    }

    private fun bindProfileData(profileData: ProfileData, forPrivateView: Boolean) {
        bindAvatar(profileData)
        bindProfileDetails(profileData, forPrivateView)
    }

    private fun bindAvatar(profileData: ProfileData) {
        ImageLoader.with(this)
            .loadFullAvatar(profileData)
            .into(binding.avatar)
    }

    private fun bindProfileDetails(profileData: ProfileData, forPrivateView: Boolean) {
        binding.apply {
            name.text = profileData.profile.name
            // The hometown view shows the username and is hidden when the username is empty.
            hometown.text = profileData.profile.username
            hometown.isVisible = profileData.profile.username.isNotEmpty()

            // Both counts are read only for non-special users; if a regular user arrives with a
            // null count, requireNotNull throws IllegalArgumentException.
            if (!profileData.isSpecial) {
                followingCount.text = buildCountSpan(
                    requireNotNull(profileData.followingCount) { "May be null only for special users" }.toString(),
                    getString(R.string.following)
                )

                followersCount.text = buildCountSpan(
                    requireNotNull(profileData.followersCount) { "May be null only for special users" }.toString(),
                    getString(R.string.followers)
                )
            }

            // The reviews count is set for every user, special or not.
            reviewsCount.text = buildCountSpan(
                profileData.reviewsCount.toString(),
                getString(R.string.reviews)
            )

            // In a private view both counts stay on screen but are disabled, so they do not
            // respond to clicks.
            followingCount.isEnabled = !forPrivateView
            followersCount.isEnabled = !forPrivateView

            followingCount.isVisible = !profileData.isSpecial
            followersCount.isVisible = !profileData.isSpecial

            // The listeners capture this emission's profileData; a later emission replaces them
            // with new closures.
            if (!forPrivateView) {
                followingCount.setDebouncedClickListener {
                    // Casting to HomeActivity throws ClassCastException if the fragment is hosted
                    // by any other activity.
                    homeActivity().onRegularUserClick(UserMapper.toUserEntity(profileData), ListType.FOLLOWING)
                }

                followersCount.setDebouncedClickListener {
                    homeActivity().onRegularUserClick(UserMapper.toUserEntity(profileData), ListType.FOLLOWERS)
                }
            }

            bio.text = profileData.profile.biography
            bio.isVisible = profileData.profile.biography.isNotEmpty()
        }
    }

    /**
     * Builds a two-line label with the count in the Title3 appearance and the label in Caption1,
     * so "12" and "Followers" give "12\nFollowers".
     */
    private fun buildCountSpan(count: String, label: String) = buildSpannedString {
        inSpans(
            TextAppearanceSpan(requireContext(), R.style.TextAppearance_AppTheme_Title3)
        ) {
            append(count)
        }
        append("\n")
        inSpans(
            TextAppearanceSpan(requireContext(), R.style.TextAppearance_AppTheme_Caption1)
        ) {
            append(label)
        }
    }

    /**
     * Runs before the observers start, so the listeners are in place when the first data arrives.
     */
    private fun setupViews() {
        setupAppBar()
        setupErrorView()
        setupFollowButtons()
    }

    private fun setupFollowButtons() {
        binding.followButton.setDebouncedClickListener {
            viewModel.follow()
        }

        binding.followingButton.setDebouncedClickListener {
            viewModel.unfollow()
        }
    }

    private fun setupErrorView() {
        binding.errorContainer.apply {
            message.text = getString(R.string.something_went_wrong)
            // The retry button ignores the clicked view and asks the view model to load again.
            retryButton.setOnClickListener(::onErrorRetryClick)
            icon.setImageResource(R.drawable.ic_no_connection)
        }
    }

    private fun onErrorRetryClick(view: View) {
        viewModel.retry()
    }

    private fun addReviewsFragment() {
        // The tag must match the one looked up in onViewCreated. The container is binding.reviews,
        // whose visibility is set by the profile and UI-state observers.
        childFragmentManager.commit {
            setReorderingAllowed(true)
            add(binding.reviews.id, ReviewsFragment::class.java, ReviewsFragment.createArguments(UserIdentity.UserProfile(userId)), "ReviewsFragment")
        }
    }

    private fun setupAppBar() {
        // The top inset pads the app bar so the toolbar sits below the status bar; the root gets
        // the bottom inset in onViewCreated.
        binding.appbar.doOnApplyWindowInsets { view, insets ->
            view.updatePadding(top = insets.systemWindowInsetTop)
        }
        binding.toolbar.setNavigationOnClickListener(::onBackClick)
    }

    private fun onBackClick(view: View) {
        // Back navigation is handed to the activity's back handling.
        requireActivity().onBackPressed()
    }

    private fun homeActivity() = requireActivity() as HomeActivity

    private fun openAuthentication() {
        AuthenticationActivity.start(this, AuthenticationArgs(true))
    }

    private fun observeViewModel() {
        // Every observer uses viewLifecycleOwner, so each view creation registers them again and
        // they stop when the view is destroyed.
        observeUiState()
        observeProfile()
        observeError()
        observeLoginRequired()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.doOnApplyWindowInsets { rootView, insets ->
            rootView.updatePadding(bottom = insets.systemWindowInsetBottom)
        }

        // The child fragment manager keeps ReviewsFragment after recreation and when the view is
        // made again on a back-stack return, so adding it again would stack a second copy in the
        // same container.
        if (childFragmentManager.findFragmentByTag("ReviewsFragment") == null) {
            addReviewsFragment()
        }

        setupViews()
        observeViewModel()
    }

    companion object {
        private const val BUNDLE_KEY_USER_ID = "bundle_key_user_id"

        /**
         * This is how the user id gets into the arguments; the userId property reads it back under
         * the same key.
         */
        fun newInstance(userId: String): FriendsProfileFragment {
            return FriendsProfileFragment().apply {
                arguments = bundleOf(
                    BUNDLE_KEY_USER_ID to userId
                )
            }
        }
    }
}
