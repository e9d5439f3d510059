/*
 * Lighter review holding a user, text, rating and date. It is parceled as id, user, text, rating,
 * date, and ReviewBasicCreator reads the fields back in that same order.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class ReviewBasic(
    val id: String,
    val user: User,
    val text: String,
    val rating: Int,
    val date: Date
) : Parcelable {

  /**
   * Keeps the text before the first "<a"; for example, "Nice <a href=x>y</a>" gives "Nice ", and
   * text without "<a" is returned whole.
   */
  val textBeforeLink: String
    get() = text.split("<a").first()

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(id)
    user.writeToParcel(out, flags)
    out.writeString(text)
    out.writeInt(rating)
    out.writeSerializable(date)
  }

  class ReviewBasicCreator : Parcelable.Creator<ReviewBasic> {
    override fun createFromParcel(parcel: Parcel): ReviewBasic {
      val id = parcel.readString()
      val user = User.CREATOR.createFromParcel(parcel)
      val text = parcel.readString()
      val rating = parcel.readInt()
      val date = parcel.readSerializable() as Date

      return ReviewBasic(id, user, text, rating, date)
    }

    override fun newArray(size: Int): Array<ReviewBasic?> = arrayOfNulls(size)
  }

  companion object {
    /**
     * A static instance of the named creator class, found by Android through this field.
     */
    @JvmField
    val CREATOR = ReviewBasicCreator()
  }
}
