package onboarding

/** A caption, and the names of the animation's markers where it starts and ends. */
data class SegmentSpec(
    val fromMarker: String,
    val toMarker: String,
    val text: String,
)
