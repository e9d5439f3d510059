package onboarding

import n2.d_2

/**
 * Holds a composition together with the text segments that go with it.
 */
data class OnboardingAnimationData(
    val composition: d_2,
    val animationTextSegments: List<AnimationTextSegment>
)
