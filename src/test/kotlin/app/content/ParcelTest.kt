/*
 * Writes Parcelable content models into a Parcel, reads them back through their creators and
 * asserts that each result equals the original. A marker string written after each value must
 * still read back afterwards, which shows the creator read exactly what writeToParcel wrote. The
 * cases cover nested models, nullable fields both set and null, sparse opening hours, optional
 * fields and object instances.
 */
package app.content

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import app.gohere.hemelsmadrid.R
import java.time.LocalTime
import java.util.Date
import java.util.Locale
import model.CallToAction
import model.OpeningHours
import org.junit.Assert.assertEquals
import org.junit.Test
import testing.AppTest

class ParcelTest : AppTest() {
    private fun <T : Parcelable> assertRoundTrip(value: T, creator: Parcelable.Creator<T>) {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // If a creator reads too few or too many bytes, the final readString will not return end,
        // so the marker catches both.
        parcel.writeString("end")
        // Rewinds the parcel so reading starts at the first byte that was written.
        parcel.setDataPosition(0)
        assertEquals(value, creator.createFromParcel(parcel))
        assertEquals("end", parcel.readString())
        parcel.recycle()
    }

    @Test
    fun reviewsWithTheirPlaceAndTranslationsComeBackEqual() {
        val ana = User("u1", "Ana", "ana@x.es", null, "ES", "a.png", "EUR", "es", true, "ana", "Hi", true)
        val latest = ReviewBasic("r0", ana, "Good", 4, Date(1000))
        val hours = SparseArray<List<OpeningHours>>().apply {
            // Keys are put out of order, and one slot has a null closing time; both have to
            // survive the round trip.
            put(7, listOf(OpeningHours(LocalTime.of(9, 0), null), OpeningHours(LocalTime.of(14, 0), LocalTime.of(20, 30))))
            put(1, listOf(OpeningHours(LocalTime.of(10, 0), LocalTime.of(18, 0))))
        }
        val place = Place("p1", "Calle 1", 2, "Prado", null, "p.png", "https://b", "10", "EUR", "2h",
            CallToAction("tiqets", "https://t", R.string.order_now), hours, Category("museums", "Museums"), latest, false, 4)
        val images = listOf(Image("i1", "i1.png", 1.0), Image(url = "m.png", ratio = 1.5))
        assertRoundTrip(Review("r1", place, ana, images, Date(2000), "Nice", Locale("nl"), 5), Review.CREATOR)
        // The same place with every nullable part emptied exercises the null branches of the
        // writer and the reader.
        assertRoundTrip(place.copy(cta = null, openingHours = SparseArray(), category = null, review = null, rating = null), Place.CREATOR)
        assertRoundTrip(latest, ReviewBasic.CREATOR)
        assertRoundTrip(Translation("Hallo", "German"), Translation.CREATOR)
    }

    @Test
    fun imageSourcesAndUserIdentitiesComeBackEqual() {
        assertRoundTrip(ImageSource.PendingImage(Uri.parse("content://media/1")), ImageSource.PendingImage.CREATOR)
        assertRoundTrip(ImageSource.ImagePath("a.png"), ImageSource.ImagePath.CREATOR)
        assertRoundTrip(ImageSource.EmptyImageSource, ImageSource.EmptyImageSource.CREATOR)
        assertRoundTrip(UserIdentity.UserProfile("u1"), UserIdentity.UserProfile.CREATOR)
        // The profile is tested with and without an OwnProfile, so the optional field is written
        // both ways.
        assertRoundTrip(UserIdentity.UserProfile("u1", OwnProfile("u1", 3, null, 7)), UserIdentity.UserProfile.CREATOR)
        assertRoundTrip(UserIdentity.AnonymousUser, UserIdentity.AnonymousUser.CREATOR)
        assertRoundTrip(UserIdentity.GuestUser, UserIdentity.GuestUser.CREATOR)
    }
}
