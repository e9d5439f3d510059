/*
 * Review that is parceled field by field. The nested Place, User and Image objects are written
 * through their own writeToParcel with no type header, so createFromParcel must read them through
 * their CREATORs in exactly the same order.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import java.util.Locale

data class Review(
    val id: String,
    val place: Place,
    val user: User,
    val images: List<Image>,
    val createdAt: Date,
    val text: String,
    val language: Locale,
    val rating: Int
) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(id)
    place.writeToParcel(out, flags)
    user.writeToParcel(out, flags)

    // Writes the count first so the reader knows how many image blocks follow; for two images the
    // parcel holds the int 2, then two image blocks.
    out.writeInt(images.size)
    images.forEach {
      it.writeToParcel(out, flags)
    }

    // Date and Locale are written as Serializable, and the reader casts them back.
    out.writeSerializable(createdAt)
    out.writeString(text)
    out.writeSerializable(language)
    out.writeInt(rating)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Review> {
      override fun createFromParcel(input: Parcel): Review {
        // The !! throws a NullPointerException if the parcel holds a null string here.
        val id = input.readString()!!
        val place = Place.CREATOR.createFromParcel(input)
        val user = User.CREATOR.createFromParcel(input)
        val imagesCount = input.readInt()
        // The list is pre-sized to the count read from the parcel, and repeat consumes exactly
        // that many image blocks.
        val images = ArrayList<Image>(imagesCount)
        repeat(imagesCount) {
          images += Image.CREATOR.createFromParcel(input)
        }
        val createdAt = input.readSerializable() as Date
        val text = input.readString()!!
        val language = input.readSerializable() as Locale
        val rating = input.readInt()

        return Review(id, place, user, images, createdAt, text, language, rating)
      }

      override fun newArray(size: Int): Array<Review?> = arrayOfNulls(size)
    }
  }
}
