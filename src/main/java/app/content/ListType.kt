package app.content

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import app.gohere.hemelsmadrid.R

/**
 * The tabs of the friends screen.
 */
enum class ListType(@StringRes val titleRes: Int) : Parcelable {
    FOLLOWING(R.string.following),
    FOLLOWERS(R.string.followers),
    MORE_FRIENDS(R.string.more_friends);

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(ordinal)
    }

    companion object {
        /**
         * Another user's profile has their two follow lists; the own profile has more friends too;
         * a guest has suggestions only.
         */
        fun forProfileMode(profileMode: UserIdentity): List<ListType> = when (profileMode) {
            is UserIdentity.UserProfile -> listOf(FOLLOWING, FOLLOWERS)
            UserIdentity.AnonymousUser -> listOf(FOLLOWING, FOLLOWERS, MORE_FRIENDS)
            UserIdentity.GuestUser -> listOf(MORE_FRIENDS)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ListType> {
            override fun createFromParcel(input: Parcel): ListType = values()[input.readInt()]

            override fun newArray(size: Int): Array<ListType?> = arrayOfNulls(size)
        }
    }
}
