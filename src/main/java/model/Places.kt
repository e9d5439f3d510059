package model

import androidx.annotation.StringRes
import app.content.BucketListUser
import java.time.LocalTime

/** What a place offers to book or visit, with the label that its button shows. */
data class CallToAction(val bookingProvider: String?, val url: String?, @StringRes val labelRes: Int)

/** One opening period of a day; closeAt is null when the closing time is unknown. */
data class OpeningHours(val openAt: LocalTime, val closeAt: LocalTime?)

/** A reference to a user by id, name and slug, as a bucket list names its owner. */
data class PlaceRef(
    override val id: String,
    override val name: String,
    val slug: String?,
    override val imageUrl: String?,
) : BucketListUser

data class PlaceWithImage(val id: String, val imageUrl: String?)

data class PlaceSummary(val id: String, val name: String, val places: List<PlaceWithImage>)

data class FacebookMedia(val url: String, val caption: String?, val width: Int?, val height: Int?, val type: String?)
