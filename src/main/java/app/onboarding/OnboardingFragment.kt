/*
 * Shows the onboarding screen: a looping Lottie animation whose caption changes in a TextSwitcher
 * as playback moves through marked segments, plus a start button. onViewCreated applies insets,
 * configures the views, and only then observes both view models, because the observers use the
 * configured switcher and animation view. Each composition from OnboardingViewModel is set on the
 * animation view, with one update listener per text segment. The start button asks
 * OnboardingCompletionViewModel to persist completion, and its one-shot result opens
 * authentication.
 */
package app.onboarding

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.content.AuthenticationArgs
import app.gohere.hemelsmadrid.R
import com.airbnb.lottie.LottieDrawable
import dev.chrisbanes.insetter.applyInsetter
import fj.autoClearedValue
import fj.setDebouncedClickListener
import fj.observeEvent
import app.gohere.hemelsmadrid.databinding.FragmentOnboardingBinding
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import onboarding.AnimationTextSegment
import onboarding.OnboardingAnimationData
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class OnboardingFragment : Fragment(R.layout.fragment_onboarding) {

    private val completionViewModel: OnboardingCompletionViewModel by viewModel()
    /**
     * The copy array is handed to OnboardingViewModel as a Koin parameter; that view model indexes
     * entries 0 to 2, so the array needs at least three strings.
     */
    private val onboardingViewModel: OnboardingViewModel by viewModel {
        parametersOf(resources.getStringArray(R.array.onboarding_copies))
    }
    /**
     * Built on first access from requireView(), so it must not be read before the view exists.
     */
    private val binding: FragmentOnboardingBinding by autoClearedValue {
        FragmentOnboardingBinding.bind(requireView())
    }

    // --- Setup ---

    private fun setupInsets() {
        binding.root.applyInsetter {
            type(navigationBars = true, statusBars = true) {
                padding()
            }
        }
    }

    private fun setupViews() {
        setupAnimation()
        setupTextSwitcher()
        setupStartButton()
    }

    // --- Private ---

    private fun setupAnimation() {
        // With infinite repeats, the update listeners run again on every loop, so the captions
        // cycle from the first segment each time.
        binding.animationView.repeatCount = LottieDrawable.INFINITE
    }

    private fun setupStartButton() {
        binding.startButton.setDebouncedClickListener { completionViewModel.completeOnboarding() }
    }

    private fun setupTextSwitcher() {
        // The factory must be set before any setText call, because the switcher builds the views
        // it swaps between from it.
        binding.textSwitcher.setFactory { createTextView() }
    }

    private fun createTextView() =
        layoutInflater.inflate(R.layout.onboarding_text, binding.textSwitcher, false) as TextView

    private fun navigateToAuthentication() {
        // The onboarding flow always opens authentication in new-account mode.
        AuthenticationActivity.start(requireContext(),
            AuthenticationArgs(
                isNewAccount = true
            )
        )
    }

    private fun observeViewModels() {
        observeOnboardingState()
        observeNavigation()
    }

    private fun observeOnboardingState() {
        onboardingViewModel.compositions.observe(viewLifecycleOwner) { handleComposition(it) }
    }

    private fun handleComposition(composition: OnboardingAnimationData?) {
        // A null composition is ignored, and the current animation and captions stay as they are.
        composition
            ?.run { applyComposition(this) }
    }

    private fun applyComposition(composition: OnboardingAnimationData) {
        playSegments(composition.animationTextSegments)
        binding.animationView.run {
            setComposition(composition.composition)
            playAnimation()
        }
    }

    private fun playSegments(segments: List<AnimationTextSegment>) {
        // Playback is stopped before listeners are attached; applyComposition restarts it after
        // setting the new composition.
        binding.animationView.cancelAnimation()
        segments
            .forEach { segment ->
                binding.animationView.addAnimatorUpdateListener { updateAnimator ->
                    updateSegmentText(segment, updateAnimator)
                }
            }
    }

    private fun updateSegmentText(
        segment: AnimationTextSegment,
        updateAnimator: ValueAnimator
    ) {
        // This listener runs on every animation frame. The value is compared directly with the
        // normalised segment bounds from OnboardingViewModel.
        val animatedValue = updateAnimator.animatedValue as Float
        // Both bounds are inclusive. Where two segments meet, listeners run in the order they were
        // added, so the later segment's text is set last. Between segments the previous caption
        // stays, and a caption already shown is not switched in again.
        val animatedValueInSegmentRange =
            animatedValue >= segment.animatedValueStart &&
                animatedValue <= segment.animatedValueEnd

        // The cast holds because the switcher's factory only creates TextViews from
        // R.layout.onboarding_text.
        if (animatedValueInSegmentRange && (binding.textSwitcher.currentView as TextView).text != segment.text) {
            binding.textSwitcher.setText(
                segment.text
            )
        }
    }

    private fun observeNavigation() {
        // Bound to the view lifecycle, so navigation only runs while the fragment's view exists.
        completionViewModel.result.observeEvent(viewLifecycleOwner) { handleNavigation() }
    }

    private fun handleNavigation() {
        // Each event starts authentication once; one redelivered to a new view was handled already.
        navigateToAuthentication()
    }

    // --- Life-cycle ---

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        setupViews()
        observeViewModels()
    }
}
