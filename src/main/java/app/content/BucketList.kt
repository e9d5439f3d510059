/*
 * Bucket list record whose name is localized through LocaleUtils, falling back to the stored name
 * when no localization is returned.
 */
package app.content

import android.content.Context
import kf.LocaleUtils
import kf.PlaceNames

data class BucketList(
    val id: String,
    val name: String,
    val places: List<Place>,
    val user: BucketListUser
) {
  fun getLocalizedName(context: Context) = LocaleUtils.localizedName(context, name) ?: name

  val firstPlaceName: String?
    get() {
      // Walks places in list order and returns the first non-null name from PlaceNames, or null
      // when the list is empty or no place has one.
      for (place in places) {
        val name = PlaceNames.nameOf(place)
        if (name != null) {
          return name
        }
      }
      return null
    }
}
