/*
 * Holds a text together with a start and end animated value.
 */
package onboarding

data class AnimationTextSegment(
    val animatedValueStart: Float,
    val animatedValueEnd: Float,
    val text: String,
)
