package app.content

import android.os.Parcel
import android.os.Parcelable

interface UserCounts {
    val following: Int
    val followers: Int
}

/**
 * The counts of a profile as the session keeps them: count is the number of reviews, age the
 * number of users followed and height the number of followers. Age and height are null while
 * unknown.
 */
data class OwnProfile(
    val userId: String,
    val count: Int,
    val age: Int?,
    val height: Int?,
) : Parcelable, UserCounts {
    override val following: Int get() = age ?: 0
    override val followers: Int get() = height ?: 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userId)
        out.writeInt(count)
        out.writeValue(age)
        out.writeValue(height)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OwnProfile> {
            override fun createFromParcel(input: Parcel): OwnProfile {
                val loader = OwnProfile::class.java.classLoader
                return OwnProfile(input.readString()!!, input.readInt(), input.readValue(loader) as Int?, input.readValue(loader) as Int?)
            }

            override fun newArray(size: Int): Array<OwnProfile?> = arrayOfNulls(size)
        }
    }
}
