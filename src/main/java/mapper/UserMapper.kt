/*
 * Builds model User values either from a UserDto or from already mapped ProfileData, turning
 * avatar url strings into ImageSource values. Both User builders fill the same fields.
 * toProfileData reuses ProfileMapper.toUserProfile for the nested profile and copies the counts
 * and flags.
 */
package mapper

import api.PreferencesDto
import api.UserDto
import app.content.ImageSource
import app.content.OwnProfile
import app.content.ProfileData
import model.User
import model.UserPreferences

object UserMapper {
    /**
     * A null url becomes EmptyImageSource, and any non-null string becomes an ImagePath.
     */
    private fun String?.toAvatarImage() =
        when (this) {
            null -> ImageSource.EmptyImageSource
            else -> ImageSource.ImagePath(this)
        }

    /**
     * The DTO's language field is carried over as languageCode.
     */
    private fun PreferencesDto.toPreferences() =
        UserPreferences(
            avatarUrl = avatarUrl.toAvatarImage(),
            currency = currency,
            isVerified = isVerified,
            languageCode = language,
        )

    /**
     * Rebuilds a User from ProfileData, taking the preference fields from its flattened profile
     * rather than from a nested preferences object.
     */
    fun toUserEntity(user: ProfileData) =
        with(user) {
            User(
                id = profile.id,
                name = profile.name,
                email = profile.email,
                city = profile.city,
                country = profile.country,
                preferences =
                UserPreferences(
                    avatarUrl = profile.avatarUrl.toAvatarImage(),
                    currency = profile.currency,
                    languageCode = profile.language,
                    isVerified = profile.isVerified,
                ),
                joinedAt = joinedAt,
                verified = verified,
                lastSeen = lastSeen,
            )
        }

    fun toUserModel(user: UserDto): User =
        with(user) {
            User(
                id = id,
                name = name,
                email = email,
                city = city,
                country = country,
                preferences = preferences.toPreferences(),
                joinedAt = joinedAt,
                verified = verified,
                lastSeen = lastSeen,
            )
        }

    /**
     * The counts of a profile as the session keeps them (reviews, following, followers).
     */
    fun toCounts(user: UserDto) = OwnProfile(user.id, user.reviewsCount, user.followingCount, user.followersCount)

    /**
     * Counts and flags come straight from the DTO. The profile part goes through ProfileMapper,
     * which turns a null username and biography into empty strings.
     */
    fun toProfileData(user: UserDto) =
        ProfileData(
            profile = ProfileMapper.toUserProfile(user),
            joinedAt = user.joinedAt,
            verified = user.verified,
            lastSeen = user.lastSeen,
            isSpecial = user.isSpecial,
            followingCount = user.followingCount,
            followersCount = user.followersCount,
            reviewsCount = user.reviewsCount,
        )
}
