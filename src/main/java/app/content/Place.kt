/*
 * Flattens a place into a Parcel and rebuilds it field by field, so writeToParcel and CREATOR must
 * stay in the same order. Each optional part is preceded by an int flag (0 absent, 1 present), and
 * the opening hours by counts, which tell the reader how many values follow.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import model.CallToAction
import model.OpeningHours
import rf.ImageUrlSource
import java.time.LocalTime

/**
 * A place as TourMapper builds it. Opening hours are keyed by DayOfWeek value (Monday 1 to Sunday
 * 7); location is the place's address.
 */
data class Place(
    val id: String,
    val location: String?,
    val reviewCount: Int,
    val title: String,
    val description: String?,
    override val imageUrl: String?,
    val bookingUrl: String?,
    val priceText: String?,
    val currency: String?,
    val duration: String?,
    val cta: CallToAction?,
    val openingHours: SparseArray<List<OpeningHours>>,
    val category: Category?,
    val review: ReviewBasic?,
    val isOpen24Hours: Boolean,
    val rating: Int?,
) : Parcelable, ImageUrlSource {

    // SparseArray compares by identity, so two places are compared by their printed contents.
    override fun equals(other: Any?): Boolean = other is Place && toString() == other.toString()

    /**
     * hashCode follows equals so that equal places hash alike; both depend on the generated
     * toString of every field.
     */
    override fun hashCode(): Int = toString().hashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(location)
        out.writeInt(reviewCount)
        out.writeString(title)
        out.writeString(description)
        out.writeString(imageUrl)
        out.writeString(bookingUrl)
        out.writeString(priceText)
        out.writeString(currency)
        out.writeString(duration)
        // The flag tells the reader whether the three call-to-action fields follow.
        out.writeInt(if (cta == null) 0 else 1)
        cta?.run {
            out.writeString(bookingProvider)
            out.writeString(url)
            out.writeInt(labelRes)
        }
        // Opening hours go as the day count, then for each day its key, its number of ranges and
        // each range as two strings. Monday open 09:00 to 17:00 is written as 1, 1, 1, "09:00",
        // "17:00".
        out.writeInt(openingHours.size())
        for (index in 0 until openingHours.size()) {
            out.writeInt(openingHours.keyAt(index))
            val hours = openingHours.valueAt(index)
            out.writeInt(hours.size)
            hours.forEach {
                out.writeString(it.openAt.toString())
                // A null closing time is written as a null string and read back as null, so a
                // range without a close survives the trip.
                out.writeString(it.closeAt?.toString())
            }
        }
        out.writeInt(if (category == null) 0 else 1)
        category?.run {
            out.writeString(id)
            out.writeString(name)
        }
        out.writeInt(if (review == null) 0 else 1)
        // ReviewBasic writes its own fields here, so its CREATOR must read exactly what it wrote,
        // or every field after it shifts.
        review?.writeToParcel(out, flags)
        out.writeInt(if (isOpen24Hours) 1 else 0)
        // writeValue keeps a null rating apart from any number.
        out.writeValue(rating)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Place> {
            override fun createFromParcel(input: Parcel): Place {
                // id and title are written from non-null fields, so !! holds for parcels this
                // class wrote.
                val id = input.readString()!!
                val location = input.readString()
                val reviewCount = input.readInt()
                val title = input.readString()!!
                val description = input.readString()
                val imageUrl = input.readString()
                val bookingUrl = input.readString()
                val priceText = input.readString()
                val currency = input.readString()
                val duration = input.readString()
                // Arguments are evaluated left to right, which matches the write order
                // bookingProvider, url, labelRes.
                val cta = if (input.readInt() == 0) null else CallToAction(input.readString(), input.readString(), input.readInt())
                val openingHours = SparseArray<List<OpeningHours>>()
                // Each count is read before its entries, and LocalTime.parse reads the ISO text
                // that LocalTime.toString wrote.
                repeat(input.readInt()) {
                    val day = input.readInt()
                    openingHours.put(day, List(input.readInt()) {
                        OpeningHours(LocalTime.parse(input.readString()), input.readString()?.let(LocalTime::parse))
                    })
                }
                val category = if (input.readInt() == 0) null else Category(input.readString()!!, input.readString()!!)
                val review = if (input.readInt() == 0) null else ReviewBasic.CREATOR.createFromParcel(input)
                val isOpen24Hours = input.readInt() == 1
                val rating = input.readValue(Place::class.java.classLoader) as Int?
                return Place(
                    id, location, reviewCount, title, description, imageUrl, bookingUrl, priceText, currency,
                    duration, cta, openingHours, category, review, isOpen24Hours, rating
                )
            }

            override fun newArray(size: Int): Array<Place?> = arrayOfNulls(size)
        }
    }
}
