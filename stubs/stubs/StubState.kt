// The stub server's in-memory state (part of the backend's stand-in, see StubServer), and how it
// turns its records into the JSON that the app reads.
package stubs

import api.PreferencesDto
import api.UserDto
import remote.CategoryDto
import remote.ImageDto
import remote.OpeningHoursDto
import remote.ReferenceDto
import remote.ReviewBasicDto
import remote.TourDetailDto
import remote.TourDto

class StubState {
    data class UserRecord(
        val id: String,
        var name: String,
        val username: String,
        val email: String? = null,
        val city: String? = null,
        val country: String? = null,
        var avatarUrl: String? = null,
        val biography: String = "",
        val isPrivate: Boolean = false,
        val isSpecial: Boolean = false,
        val language: String = "en",
        val joinedAt: String = "2024-01-01T10:00:00Z",
    )

    /** A follow from one user of another; PENDING until the followed user accepts it. */
    data class Follow(val from: String, val to: String, var status: String)

    data class PlaceRecord(
        val id: String,
        val title: String,
        val categoryId: String?,
        val location: String? = null,
        val description: String? = null,
        val imageUrl: String? = null,
        val bookingUrl: String? = null,
        val openingHours: OpeningHoursDto? = null,
    )

    data class ReviewRecord(
        val id: String,
        val placeId: String,
        val userId: String,
        var text: String,
        var languageCode: String,
        var rating: Int,
        val createdAt: String,
        val imageIds: MutableList<String> = mutableListOf(),
    )

    data class BucketListRecord(val id: String, val name: String, val ownerId: String, val placeIds: MutableList<String>)

    val users = linkedMapOf<String, UserRecord>()
    /** Access token to user id. */
    val tokens = mutableMapOf<String?, String>()
    val follows = mutableListOf<Follow>()
    val categories = linkedMapOf<String, CategoryDto>()
    val places = linkedMapOf<String, PlaceRecord>()
    val reviews = mutableListOf<ReviewRecord>()
    val images = linkedMapOf<String, ImageDto>()
    val bucketLists = linkedMapOf<String, BucketListRecord>()
    /** Phone number to the code last sent to it, until the code is verified. */
    val otpCodes = mutableMapOf<String, String>()
    val verifiedPhones = mutableSetOf<String>()
    /** A verification's token, which signs its phone number in once, to that number. */
    val verifyTokens = mutableMapOf<String, String>()
    /** Phone number to the user signed in with it. */
    val phoneUsers = mutableMapOf<String, String>()
    /** The addresses that a password reset mail went to. */
    val passwordResets = mutableListOf<String>()
    private var nextId = 1

    fun newId(prefix: String) = "$prefix${nextId++}"

    fun user(id: String) = users[id] ?: throw StubServer.HttpError(404, mapOf("message" to "No user $id"))

    fun place(id: String) = places[id] ?: throw StubServer.HttpError(404, mapOf("message" to "No place $id"))

    /** NOT_FOLLOWING, REQUESTED (pending) or FOLLOWING. */
    fun followStatus(from: String?, to: String): String = when (follows.firstOrNull { it.from == from && it.to == to }?.status) {
        "ACTIVE" -> "FOLLOWING"
        "PENDING" -> "REQUESTED"
        else -> "NOT_FOLLOWING"
    }

    private fun preferences(user: UserRecord) = PreferencesDto(user.avatarUrl, "EUR", user.language, true)

    fun userDto(user: UserRecord, viewerId: String?) = UserDto(
        id = user.id,
        name = user.name,
        username = user.username,
        email = user.email,
        city = user.city,
        country = user.country,
        preferences = preferences(user),
        joinedAt = user.joinedAt,
        verified = true,
        lastSeen = null,
        biography = user.biography,
        isPrivate = user.isPrivate,
        isSpecial = user.isSpecial,
        followingCount = if (user.isSpecial) null else follows.count { it.from == user.id && it.status == "ACTIVE" },
        followersCount = if (user.isSpecial) null else follows.count { it.to == user.id && it.status == "ACTIVE" },
        reviewsCount = reviews.count { it.userId == user.id },
        followStatus = followStatus(viewerId, user.id),
    )

    fun userReference(user: UserRecord) = ReferenceDto(
        id = user.id,
        userName = user.name,
        placeName = user.name,
        slug = user.username,
        email = user.email,
        city = user.city,
        country = user.country,
        profile = preferences(user),
    )

    /** A place with its review count, rounded average rating and latest review. */
    fun tourDto(place: PlaceRecord): TourDto {
        val placeReviews = reviews.filter { it.placeId == place.id }
        return TourDto(
            id = place.id,
            location = place.location,
            reviewCount = placeReviews.size,
            title = place.title,
            description = place.description,
            imageUrl = place.imageUrl,
            bookingUrl = place.bookingUrl,
            priceText = null,
            currency = "EUR",
            duration = null,
            cta = null,
            openingHours = TourDto.OpeningHoursInfoDto(place.openingHours),
            category = place.categoryId?.let(categories::get),
            review = placeReviews.maxByOrNull { it.createdAt }?.let {
                ReviewBasicDto(it.id, userReference(user(it.userId)), it.text, it.rating, it.createdAt)
            },
            rating = if (placeReviews.isEmpty()) null else Math.round(placeReviews.map { it.rating }.average()).toInt(),
        )
    }

    fun reviewDto(review: ReviewRecord) = TourDetailDto(
        id = review.id,
        tour = tourDto(place(review.placeId)),
        user = userReference(user(review.userId)),
        images = review.imageIds.mapNotNull(images::get),
        createdAt = review.createdAt,
        text = review.text,
        languageCode = review.languageCode,
        rating = review.rating,
    )

    /** The demo data that the start command shows; the signed-in demo user is "u1" (token "demo-token"). */
    fun seed() {
        listOf(
            UserRecord("u1", "Ana Lopez", "ana", "ana@example.org", "Madrid", "ES", biography = "Tapas hunter"),
            UserRecord("u2", "Ben Visser", "ben", city = "Utrecht", country = "NL", biography = "Coffee first", language = "nl"),
            UserRecord("u3", "Chloe Martin", "chloe", city = "Lyon", country = "FR", isPrivate = true, language = "fr"),
            UserRecord("u4", "Dario Rossi", "dario", city = "Rome", country = "IT", language = "it"),
            UserRecord("u5", "City Guide", "cityguide", isSpecial = true),
        ).forEach { users[it.id] = it }
        tokens["demo-token"] = "u1"
        follows += Follow("u1", "u2", "ACTIVE")
        follows += Follow("u2", "u1", "ACTIVE")
        follows += Follow("u1", "u4", "ACTIVE")
        follows += Follow("u3", "u1", "PENDING")
        listOf(CategoryDto("food", "Food"), CategoryDto("museums", "Museums"), CategoryDto("parks", "Parks"), CategoryDto("nightlife", "Nightlife"))
            .forEach { categories[it.id] = it }
        val weekdays = OpeningHoursDto((1..5).map {
            OpeningHoursDto.PeriodDto(OpeningHoursDto.DayTimeDto(it, "1000"), OpeningHoursDto.DayTimeDto(it, "1800"))
        })
        listOf(
            PlaceRecord("p1", "Museo del Prado", "museums", "Calle de Ruiz de Alarcón 23, Madrid", "Spanish masters", bookingUrl = "https://tickets.example/prado", openingHours = weekdays),
            PlaceRecord("p2", "Retiro Park", "parks", "Plaza de la Independencia 7, Madrid", "Gardens and a lake"),
            PlaceRecord("p3", "Mercado de San Miguel", "food", "Plaza de San Miguel, Madrid", "Tapas market"),
        ).forEach { places[it.id] = it }
        images["i1"] = ImageDto("i1", "https://images.example/prado-1.jpg")
        images["i2"] = ImageDto("i2", "https://images.example/prado-2.jpg")
        images["i3"] = ImageDto("i3", "https://images.example/prado-3.jpg")
        reviews += ReviewRecord("r1", "p1", "u2", "Prachtige schilderijen, ga vroeg.", "nl", 5, "2024-05-01T10:00:00Z", mutableListOf("i1", "i2", "i3"))
        reviews += ReviewRecord("r2", "p1", "u1", "Velázquez room is a must.", "en", 4, "2024-05-02T10:00:00Z")
        reviews += ReviewRecord("r3", "p3", "u2", "Goede tapas, wel druk.", "nl", 4, "2024-05-03T10:00:00Z")
        bucketLists["b1"] = BucketListRecord("b1", "Madrid weekend", "u2", mutableListOf("p1", "p2", "p3"))
        nextId = 100
    }
}
