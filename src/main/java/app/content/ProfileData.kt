package app.content

/**
 * A user's profile with what the server tells beside it. Special profiles carry no follow counts.
 */
data class ProfileData(
    val profile: User,
    val joinedAt: String?,
    val verified: Boolean,
    val lastSeen: String?,
    val isSpecial: Boolean,
    val followingCount: Int?,
    val followersCount: Int?,
    val reviewsCount: Int,
)
