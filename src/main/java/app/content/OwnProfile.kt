/*
 * Holds the session's profile counts and passes them between components as a Parcel. UserCounts
 * gives code that only needs numbers a non-null following and followers view of it.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable

interface UserCounts {
    val following: Int
    val followers: Int
}

/**
 * The counts of a profile as the session keeps them. The following and followers counts are null
 * while unknown.
 */
data class OwnProfile(
    val userId: String,
    val reviewCount: Int,
    val followingCount: Int?,
    val followersCount: Int?,
) : Parcelable, UserCounts {
    /**
     * An unknown (null) count reads as 0 here, so through UserCounts an unknown count looks the
     * same as none.
     */
    override val following: Int get() = followingCount ?: 0
    override val followers: Int get() = followersCount ?: 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userId)
        out.writeInt(reviewCount)
        // writeValue keeps the null of an unknown count, which writeInt could not. The reader must
        // use readValue in the same order.
        out.writeValue(followingCount)
        out.writeValue(followersCount)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OwnProfile> {
            override fun createFromParcel(input: Parcel): OwnProfile {
                // readValue needs a class loader; each boxed count comes back as an Integer or
                // null and is cast to Int?.
                val loader = OwnProfile::class.java.classLoader
                return OwnProfile(input.readString()!!, input.readInt(), input.readValue(loader) as Int?, input.readValue(loader) as Int?)
            }

            override fun newArray(size: Int): Array<OwnProfile?> = arrayOfNulls(size)
        }
    }
}
