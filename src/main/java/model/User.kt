package model

import app.content.ImageSource

/** The signed-in user's account, with the preferences that UserMapper builds. */
data class User(
    val id: String,
    val name: String,
    val email: String?,
    val city: String?,
    val country: String?,
    val preferences: UserPreferences,
    val joinedAt: String?,
    val verified: Boolean,
    val lastSeen: String?,
)

data class UserPreferences(
    val avatarUrl: ImageSource,
    val currency: String?,
    val isVerified: Boolean,
    val languageCode: String?,
)
