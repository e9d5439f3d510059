/*
 * Bundles a Lottie composition with its list of text segments.
 */
package onboarding

import com.airbnb.lottie.LottieComposition

data class OnboardingAnimationData(
    val composition: LottieComposition,
    val animationTextSegments: List<AnimationTextSegment>
)
