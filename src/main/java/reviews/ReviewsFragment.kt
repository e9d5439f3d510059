package reviews

import android.os.Bundle
import android.view.View
import android.widget.PopupMenu

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import app.gohere.hemelsmadrid.R

import errors.NoResultsException

import extensions.applyColorScheme
import kf.hide
import kf.show
import kf.showDialog
import extensions.showGlobalErrorMessage
import extensions.showRetrySnackbar

import fj.autoClearedValue
import fj.observeEvent

import loadstate.LoadingStateAdapter

import navigation.ReviewsNavigation

import app.gohere.hemelsmadrid.databinding.FragmentReviewsBinding
import app.content.Review
import app.content.UserIdentity
import nl.selsaren.gohere.ui.feed.ScrollToTopOnRefresh
import nl.selsaren.gohere.ui.home.HomeActivity

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import uistate.ReviewsEvent
import uistate.ReviewsState

import userreviews.UserReviewAdapter

/**
 * The ReviewsFragment shows the reviews for a profile.
 */
class ReviewsFragment : Fragment(R.layout.fragment_reviews) {

    /**
     * Built from requireView(), so the binding is valid only while the fragment's view exists.
     */
    private val binding by autoClearedValue { FragmentReviewsBinding.bind(requireView()) }

    /**
     * The profile mode.
     */
    private val profileMode by lazy {
        // Throws if the arguments lack the key; build them with createArguments.
        requireArguments().getParcelable<UserIdentity>(BUNDLE_KEY_PROFILE_MODE)!!
    }

    /**
     * The reviews view model.
     */
    private val viewModel by viewModel<ReviewsViewModel> {
        // Reading profileMode here means the arguments must be set before the view model is first
        // used.
        parametersOf(profileMode)
    }

    /**
     * Gets the host activity cast to [HomeActivity].
     */
    private val homeActivity: HomeActivity
        get() = requireActivity() as HomeActivity

    /**
     * The adapter for the reviews.
     */
    private val reviewsAdapter: UserReviewAdapter by lazy(LazyThreadSafetyMode.NONE) {
        UserReviewAdapter(
            ::onReviewClick,
            ::onPresentReviewOptions,
            homeActivity::savePlaceToBucketList,
        ).apply {
            mode = profileMode
            // Load state changes are forwarded with the adapter's current item count.
            addLoadStateListener { loadStates ->
                viewModel.onLoadStatesChanged(loadStates, itemCount)
            }
        }
    }

    /**
     * The load state adapter.
     */
    private val loadStateAdapter by lazy {
        // A retry from the footer retries the failed page on the reviews adapter.
        LoadingStateAdapter { reviewsAdapter.retry() }
    }

    /**
     * Scrolls the list back to the top after a refresh.
     */
    private var scrollToTopHelper: ScrollToTopOnRefresh? = null

    /**
     * Triggered when a review is clicked.
     *
     * @param review The review that is clicked.
     */
    private fun onReviewClick(review: Review) {
        homeActivity.openReview(review)
    }

    /**
     * Shows the menu to edit or delete a review.
     *
     * @param review The review to edit or delete.
     * @param view The anchor to which the menu is attached.
     */
    private fun onPresentReviewOptions(
        review: Review,
        view: View,
    ) {
        val menu = PopupMenu(requireContext(), view)
        menu.menuInflater.inflate(R.menu.edit_review_menu, menu.menu)
        // Every click is reported as handled, including ids not listed here.
        menu.setOnMenuItemClickListener { menuItem ->

            when (menuItem.itemId) {
                R.id.delete -> {
                    menu.dismiss()
                    showDeleteConfirmation(review)
                }

                R.id.edit -> {
                    menu.dismiss()
                    openEditReview(review)
                }
            }
            true
        }
        menu.show()
    }

    /**
     * Shows the confirmation dialog before deleting a review.
     *
     * @param review The review to delete.
     */
    private fun showDeleteConfirmation(review: Review) {

        // Deletion is requested only from the positive button.
        requireActivity().showDialog(
            title = getString(R.string.delete_review),
            message = getString(R.string.are_you_sure_delete_review),
            negativeButtonTitle = getString(R.string.cancel),
            positiveButtonTitle = getString(R.string.delete),
            onPositiveButtonClick = { dialog, _ ->
                viewModel.deleteReview(review)
                dialog.dismiss()
            },
        )
    }

    /**
     * Opens the screen where a review can be edited.
     *
     * @param review The review that is edited.
     */
    private fun openEditReview(review: Review) {
        homeActivity.navigate(ReviewsNavigation.EditReview(review))
    }

    /**
     * Shows an error when something went wrong.
     *
     * @param e The error that occurred.
     */
    private fun showError(e: Throwable) {
        // Three cases: an empty result shows a message without button or image; with items already
        // on screen a snackbar offers a retry and keeps the list; with nothing loaded a full error
        // with retry button replaces it.
        if (e is NoResultsException) {
            binding.noResults.root.show()
            binding.noResults.noResultsText.setText(R.string.no_results_found)
            binding.noResults.noResultsButton.hide()
            binding.noResults.noResultsImage.hide()
        } else if (reviewsAdapter.itemCount > 0) {
            binding.root.showRetrySnackbar(getString(R.string.something_went_wrong)) {
                reviewsAdapter.refresh()
            }
        } else {
            binding.noResults.root.show()
            binding.noResults.noResultsText.setText(R.string.something_went_wrong)
            binding.noResults.noResultsButton.show()
            binding.noResults.noResultsButton.setOnClickListener {
                reviewsAdapter.refresh()
            }
            binding.noResults.noResultsImage.setImageResource(R.drawable.ic_no_connection)
            binding.noResults.noResultsImage.show()
        }
    }

    /**
     * Observe the view model.
     */
    private fun observeViewModel() {
        viewModel.reviews.observe(viewLifecycleOwner) {
            // Bound to the view lifecycle, so paging stops when the view is destroyed rather than
            // the fragment.
            reviewsAdapter.submitData(this@ReviewsFragment.viewLifecycleOwner.lifecycle, it)
            scrollToTopHelper?.scrollToTopIfNeeded()
        }
        viewModel.state.observe(viewLifecycleOwner) { uiState ->
            val isRefreshing = uiState is ReviewsState.Refreshing
            binding.swipeRefresh.isRefreshing = isRefreshing
            binding.loadingIndicator.isVisible = uiState is ReviewsState.Loading
            // The list stays visible while refreshing or when it already holds items, so an error
            // does not blank loaded reviews.
            binding.reviewsRecyclerview.isVisible =
                uiState is ReviewsState.Loaded || isRefreshing || reviewsAdapter.itemCount > 0

            if (uiState is ReviewsState.Error) {
                showError(uiState.error)
            } else {
                binding.noResults.root.hide()
            }
        }

        // Other event types are ignored here.
        viewModel.events.observeEvent(viewLifecycleOwner) {
            when (it) {
                is ReviewsEvent.ShowError -> showGlobalErrorMessage(
                    messageId = R.string.an_error_occurred
                )

                is ReviewsEvent.Retry -> reviewsAdapter.refresh()

                else -> Unit
            }
        }
    }

    /**
     * Sets up the views.
     */
    private fun setupViews() {
        setupRecyclerView()
        setupSwipeRefresh()
    }

    /**
     * Setup the recycler view.
     */
    private fun setupRecyclerView() {
        val context = requireContext()
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

        binding.reviewsRecyclerview.apply {
            this.layoutManager = LinearLayoutManager(context)
            this.adapter = reviewsAdapter.withLoadStateFooter(loadStateAdapter)
            // Item changes never change the list's own size, so layout can skip re-measuring it.
            this.setHasFixedSize(true)
            this.addItemDecoration(divider)
        }

        // Attached to the view lifecycle so the helper does not outlive the view.
        scrollToTopHelper = ScrollToTopOnRefresh(binding.reviewsRecyclerview).apply {
            attach(viewLifecycleOwner)
        }
    }

    /**
     * Sets up the swipe refresh layout.
     */
    private fun setupSwipeRefresh() {
        binding.swipeRefresh.apply {
            setOnRefreshListener {
                reviewsAdapter.refresh()
            }

            this.applyColorScheme(R.array.swipeRefreshColors)
        }
    }

    /**
     * Called when the view has been created.
     *
     * @param view The view.
     * @param savedInstanceState The state of a previously saved instance.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up first so the scroll helper exists before reviews are observed.
        setupViews()
        observeViewModel()
    }

    /**
     * The companion object for the ReviewsFragment.
     */
    internal companion object {

        /**
         * The key for storing the profile mode in the bundle.
         */
        private const val BUNDLE_KEY_PROFILE_MODE = "bundle_key_profile_mode"

        /**
         * Creates reviews argument bundle.
         *
         * @param profileMode The profile mode to show the reviews for.
         * @return Initialized argument bundle.
         */
        fun createArguments(profileMode: UserIdentity) = bundleOf(
            BUNDLE_KEY_PROFILE_MODE to profileMode,
        )
    }
}
