/*
 * Builds a User from either a full UserDto or a lighter ReferenceDto. Both paths flatten nested
 * preference or profile fields (avatar, currency, language, verification) onto the User.
 */
package mapper

import api.UserDto
import app.content.User
import remote.ReferenceDto

object ProfileMapper {
    /**
     * Flattens the nested preferences of a UserDto into top-level User fields.
     */
    fun toUserProfile(user: UserDto) =
        User(
            id = user.id,
            name = user.name,
            email = user.email,
            city = user.city,
            country = user.country,
            avatarUrl = user.preferences.avatarUrl,
            currency = user.preferences.currency,
            language = user.preferences.language,
            isVerified = user.preferences.isVerified,
            username = user.username.orEmpty(),
            biography = user.biography.orEmpty(),
            isPrivate = user.isPrivate,
        )

    /**
     * userName becomes name. The username, biography and privacy fields are not set here, so they
     * keep the User constructor's defaults.
     */
    fun toUserProfileFromEntity(user: ReferenceDto) =
        User(
            id = user.id,
            name = user.userName,
            email = user.email,
            city = user.city,
            country = user.country,
            avatarUrl = user.profile.avatarUrl,
            currency = user.profile.currency,
            language = user.profile.language,
            isVerified = user.profile.isVerified,
        )
}
