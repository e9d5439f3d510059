/*
 * Text paired with its original language, parceled as two strings. TranslationCreator reads the
 * text first and the language second, so this order must match writeToParcel.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable

data class Translation(val text: String, val originalLanguage: String) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(text)
    out.writeString(originalLanguage)
  }

  class TranslationCreator : Parcelable.Creator<Translation> {
    override fun createFromParcel(parcel: Parcel): Translation {
      val text = parcel.readString()
      val originalLanguage = parcel.readString()
      return Translation(text, originalLanguage)
    }

    override fun newArray(size: Int): Array<Translation?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR = TranslationCreator()
  }
}
