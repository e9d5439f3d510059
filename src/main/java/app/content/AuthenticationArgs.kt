package app.content

import android.os.Parcel
import android.os.Parcelable

/** What the sign-in screen is opened for: a new account or a returning user. */
data class AuthenticationArgs(val isNewAccount: Boolean) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isNewAccount) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthenticationArgs> {
            override fun createFromParcel(input: Parcel) = AuthenticationArgs(input.readInt() == 1)

            override fun newArray(size: Int): Array<AuthenticationArgs?> = arrayOfNulls(size)
        }
    }
}
