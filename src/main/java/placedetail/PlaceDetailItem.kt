/*
 * Holds one place plus the optional per-user extras its detail row shows, and picks a filled or
 * outlined heart icon from the bucket-list flag.
 */
package placedetail

import app.gohere.hemelsmadrid.R
import app.content.Place
import model.User

data class PlaceDetailItem (
    val place : Place,
    val distanceFromUser : Double? = null,
    val uberClientId : String? = null,
    val currentUser : User? = null,
    val isPartOfBucketList: Boolean = false)
{
    /**
     * Declared in the body, so it is left out of equals, but it follows isPartOfBucketList, which
     * is compared.
     */
    val iconRes = if (isPartOfBucketList) R.drawable.ic_heart else R.drawable.ic_heart_outlined
}
