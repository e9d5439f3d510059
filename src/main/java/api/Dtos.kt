package api

import remote.ReferenceDto
import remote.TourDto

data class PreferencesDto(
    val avatarUrl: String?,
    val currency: String?,
    val language: String?,
    val isVerified: Boolean,
)

data class UserDto(
    val id: String,
    val name: String,
    val username: String?,
    val email: String?,
    val city: String?,
    val country: String?,
    val preferences: PreferencesDto,
    val joinedAt: String?,
    val verified: Boolean,
    val lastSeen: String?,
    val biography: String?,
    val isPrivate: Boolean,
    val isSpecial: Boolean,
    val followingCount: Int?,
    val followersCount: Int?,
    val reviewsCount: Int,
    /** NOT_FOLLOWING, REQUESTED or FOLLOWING: how the signed-in user follows this one. */
    val followStatus: String?,
)

data class BucketListDto(val id: String, val name: String, val places: List<TourDto>, val user: ReferenceDto)

data class PlaceWithImageDto(val id: String, val imageUrl: String?)

data class PlaceSummaryDto(val id: String, val name: String, val places: List<PlaceWithImageDto>)

data class PromotedPlacesDto(val id: Int, val title: String, val places: List<TourDto>)

/** A translated text and the code of the language it was translated from. */
data class TranslationDto(val text: String, val code: String)
