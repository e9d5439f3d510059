package remote

import api.PreferencesDto

/**
 * A reference to a user or a place: a user carries userName, email, city, country and profile; a
 * place carries placeName and slug.
 */
data class ReferenceDto(
    val id: String,
    val userName: String,
    val placeName: String,
    val slug: String?,
    val email: String?,
    val city: String?,
    val country: String?,
    val profile: PreferencesDto,
)

enum class CtaType {
    CTA_GET_STARTED,
    CTA_LEARN_MORE,
    CTA_TRY_NOW,
    CTA_BOOK_NOW,
    CTA_ORDER_NOW,
    CTA_BUY_NOW,
    CTA_VISIT_NOW,
}

data class CallToActionDto(val bookingProvider: String?, val url: String?, val ctaType: CtaType?)

/** Google-style opening periods: day 0 is Sunday, times are "HHmm". */
data class OpeningHoursDto(val periods: List<PeriodDto>) {
    data class PeriodDto(val open: DayTimeDto, val close: DayTimeDto?)

    data class DayTimeDto(val day: Int, val time: String)
}

data class CategoryDto(val id: String, val name: String)

data class TourDto(
    val id: String,
    val location: String?,
    val reviewCount: Int,
    val title: String,
    val description: String?,
    val imageUrl: String?,
    val bookingUrl: String?,
    val priceText: String?,
    val currency: String?,
    val duration: String?,
    val cta: CallToActionDto?,
    val openingHours: OpeningHoursInfoDto?,
    val category: CategoryDto?,
    val review: ReviewBasicDto?,
    val rating: Int?,
) {
    data class OpeningHoursInfoDto(val hours: OpeningHoursDto?)
}

data class ImageDto(val id: String, val url: String)

data class ReviewBasicDto(val id: String, val user: ReferenceDto, val text: String, val rating: Int, val date: String)

/** A review with its place; createdAt is ISO 8601. */
data class TourDetailDto(
    val id: String,
    val tour: TourDto,
    val user: ReferenceDto,
    val images: List<ImageDto>,
    val createdAt: String,
    val text: String,
    val languageCode: String,
    val rating: Int,
)
