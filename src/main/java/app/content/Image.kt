/*
 * Carries a review or post image across a Parcel. writeToParcel and CREATOR handle id, url and
 * ratio in the same order, and id is the only field that may come back null.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import rf.ImageUrlSource

/**
 * An image of a review or a post; ratio is width over height.
 */
data class Image(
    val id: String? = null,
    val url: String,
    val ratio: Double,
) : Parcelable, ImageUrlSource {
    override val imageUrl: String get() = url

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(url)
        out.writeDouble(ratio)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Image> {
            // url is read with !! because it was written from a non-null field. A parcel laid out
            // any other way throws here.
            override fun createFromParcel(input: Parcel): Image = Image(input.readString(), input.readString()!!, input.readDouble())

            override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
        }
    }
}
