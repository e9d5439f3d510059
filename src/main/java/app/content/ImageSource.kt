/*
 * Sealed set of parcelable image origins: a pending local Uri, a remote image URL string, or an
 * empty marker object. Each subtype writes only its own payload and has its own CREATOR, so a
 * parcel can only be read back with the CREATOR of the subtype that wrote it.
 */
package app.content

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import rf.ImageUrlSource
import rf.UriSource

sealed class ImageSource : Parcelable {

  data class PendingImage(override val uri: Uri) : ImageSource(), UriSource, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
      // writeParcelable records the Uri's class name before its data, so the matching read needs a
      // class loader to resolve it.
      out.writeParcelable(uri, flags)
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<PendingImage> {
        // Uses this class's loader so the framework Uri class can be resolved when the parcel is
        // read.
        override fun createFromParcel(input: Parcel): PendingImage = PendingImage(input.readParcelable(PendingImage::class.java.classLoader))

        override fun newArray(size: Int): Array<PendingImage?> = arrayOfNulls(size)
      }
    }
  }

  data class ImagePath(override val imageUrl: String) : ImageSource(), ImageUrlSource, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeString(imageUrl)
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<ImagePath> {
        override fun createFromParcel(input: Parcel): ImagePath = ImagePath(input.readString())

        override fun newArray(size: Int): Array<ImagePath?> = arrayOfNulls(size)
      }
    }
  }

  object EmptyImageSource : ImageSource(), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
      // Writes one placeholder int so the object occupies a slot in the parcel, and
      // createFromParcel reads it back to keep the read position aligned.
      out.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<EmptyImageSource> {
      override fun createFromParcel(input: Parcel): EmptyImageSource {
        input.readInt()

        // Returns the singleton rather than a new instance, so equality and identity checks on
        // EmptyImageSource keep working after unparceling.
        return EmptyImageSource
      }

      override fun newArray(size: Int): Array<EmptyImageSource?> = arrayOfNulls(size)
    }
  }
}
