/*
 * Sealed identity that is either a specific user profile or one of two parameterless singletons,
 * anonymous or guest. Each subtype writes its own payload and supplies its own CREATOR.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable

sealed class UserIdentity : Parcelable {

  data class UserProfile(val userId: String, val ownProfile: OwnProfile? = null) : UserIdentity(), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeString(userId)
      // Writes a 0/1 presence flag before the optional profile so the reader knows whether an
      // OwnProfile block follows; a null profile writes only 0.
      if (ownProfile == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        ownProfile.writeToParcel(out, flags)
      }
    }

    companion object {
      @JvmField val CREATOR = object : Parcelable.Creator<UserProfile> {
        override fun createFromParcel(input: Parcel): UserProfile =
          UserProfile(input.readString(), if (input.readInt() == 0) null else OwnProfile.CREATOR.createFromParcel(input))

        override fun newArray(size: Int): Array<UserProfile?> = arrayOfNulls(size)
      }
    }
  }

  object AnonymousUser : UserIdentity(), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
      // Writes a placeholder int so the object occupies a parcel slot, and the CREATOR consumes it
      // on read.
      out.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<AnonymousUser> {
      override fun createFromParcel(input: Parcel): AnonymousUser {
        input.readInt()

        // Returns the singleton so that identity checks against AnonymousUser still hold after
        // unparceling.
        return AnonymousUser
      }

      override fun newArray(size: Int): Array<AnonymousUser?> = arrayOfNulls(size)
    }
  }

  object GuestUser : UserIdentity(), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
      // Uses the same placeholder-int scheme as AnonymousUser, and the reader discards the value.
      out.writeInt(1)
    }

    @JvmField val CREATOR = object : Parcelable.Creator<GuestUser> {
      override fun createFromParcel(input: Parcel): GuestUser {
        input.readInt()

        return GuestUser
      }

      override fun newArray(size: Int): Array<GuestUser?> = arrayOfNulls(size)
    }
  }
}
