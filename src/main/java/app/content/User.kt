/*
 * Passes a user's profile between components as a Parcel. writeToParcel and CREATOR keep the same
 * field order and send booleans as ints. The avatar serves as the image URL through
 * ImageUrlSource.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import rf.ImageUrlSource

/**
 * A user's public profile, flattened by ProfileMapper. Kept as JSON in the session storage too.
 */
data class User(
    val id: String,
    val name: String,
    val email: String?,
    val city: String?,
    val country: String?,
    val avatarUrl: String?,
    val currency: String?,
    val language: String?,
    val isVerified: Boolean,
    val username: String = "",
    val biography: String = "",
    val isPrivate: Boolean = false,
) : Parcelable, ImageUrlSource {
    /**
     * avatarUrl may be null, so a user without an avatar gives image loaders a null URL.
     */
    override val imageUrl: String? get() = avatarUrl

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(email)
        out.writeString(city)
        out.writeString(country)
        out.writeString(avatarUrl)
        out.writeString(currency)
        out.writeString(language)
        // Booleans go as 1 for true and 0 for false; the reader treats only 1 as true.
        out.writeInt(if (isVerified) 1 else 0)
        out.writeString(username)
        out.writeString(biography)
        out.writeInt(if (isPrivate) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            // id, name, username and biography are read with !! because they are written from
            // non-null fields. email through language may come back null.
            override fun createFromParcel(input: Parcel): User = User(
                id = input.readString()!!,
                name = input.readString()!!,
                email = input.readString(),
                city = input.readString(),
                country = input.readString(),
                avatarUrl = input.readString(),
                currency = input.readString(),
                language = input.readString(),
                isVerified = input.readInt() == 1,
                username = input.readString()!!,
                biography = input.readString()!!,
                isPrivate = input.readInt() == 1,
            )

            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }
}
