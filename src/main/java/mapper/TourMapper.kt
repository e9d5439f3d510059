/*
 * Turns a TourDto into a Place, delegating the call to action, category and review summary to
 * their mappers and decoding opening hours itself. Each period is grouped by its opening day and
 * parsed from HHmm strings. Days are renumbered from the DTO's Sunday-first 0–6 to java.time
 * values 1–7 and stored in a SparseArray keyed by that value. A single round-the-clock period is
 * also flagged as isOpen24Hours.
 */
package mapper

import android.util.SparseArray
import api.PlaceWithImageDto
import java.time.DayOfWeek
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import model.OpeningHours
import model.PlaceWithImage
import app.content.Place
import remote.OpeningHoursDto
import remote.TourDto

object TourMapper {
    /**
     * A period that closes on a later day stays under its opening day. For example, day 0 becomes
     * key 7 (SUNDAY) and day 1 becomes key 1 (MONDAY). Any day outside 0..6 throws
     * IllegalStateException.
     */
    private fun groupOpeningHoursByDay(dto: OpeningHoursDto): Map<Int, List<OpeningHours>> {
        val formatter = DateTimeFormatter.ofPattern("HHmm")
        return dto.periods.groupBy {
            it.open.day
        }.mapValues {
            it.value.mapNotNull {
                val open = LocalTime.parse(it.open.time, formatter)
                // A missing close leaves closeAt null. For example, "0930" parses to 09:30, and
                // text that does not match HHmm makes LocalTime.parse throw.
                val close = it.close?.time?.let { LocalTime.parse(it, formatter) }
                open?.run { OpeningHours(openAt = open, closeAt = close) }
            }
        }.mapKeys {
            when (it.key) {
                0 -> DayOfWeek.SUNDAY.value
                1 -> DayOfWeek.MONDAY.value
                2 -> DayOfWeek.TUESDAY.value
                3 -> DayOfWeek.WEDNESDAY.value
                4 -> DayOfWeek.THURSDAY.value
                5 -> DayOfWeek.FRIDAY.value
                6 -> DayOfWeek.SATURDAY.value
                else -> error("Wrong day value")
            }
        }
    }

    // A single period opening on day 0 at 0000 without a closing time means open around the clock.
    private fun OpeningHoursDto?.isOpen24Hours() =
        when {
            this?.periods == null -> false
            this.periods?.firstOrNull() == null -> false
            this.periods?.size == 1 &&
                this.periods?.firstOrNull()?.close == null &&
                this.periods?.firstOrNull()?.open?.day == 0 &&
                this.periods?.firstOrNull()?.open?.time == "0000" -> true

            else -> false
        }

    /**
     * A null DTO gives an empty SparseArray, and days without periods have no entry.
     */
    private fun OpeningHoursDto?.toSparseOpeningHours() =
        SparseArray<List<OpeningHours>>().apply {
            this@toSparseOpeningHours?.let {
                val groupedByDay = groupOpeningHoursByDay(it)
                groupedByDay.keys.forEach { key ->
                    put(key, groupedByDay[key])
                }
            }
        }

    fun toPlace(dto: TourDto) =
        Place(
            id = dto.id,
            location = dto.location,
            reviewCount = dto.reviewCount,
            title = dto.title,
            description = dto.description,
            imageUrl = dto.imageUrl,
            bookingUrl = dto.bookingUrl,
            priceText = dto.priceText,
            currency = dto.currency,
            duration = dto.duration,
            cta = dto.cta?.let(CallToActionMapper::toCallToAction),
            openingHours =
            dto.openingHours?.hours.toSparseOpeningHours(),
            category = CategoryMapper.toCategory(dto.category),
            review = dto.review?.let(TourDetailMapper::toSummary),
            isOpen24Hours = dto.openingHours?.hours.isOpen24Hours(),
            rating = dto.rating,
        )

    /**
     * Maps the other way, from the model PlaceWithImage back to its DTO.
     */
    fun toPlaceWithImage(placeWithImage: PlaceWithImage) =
        PlaceWithImageDto(
            id = placeWithImage.id,
            imageUrl = placeWithImage.imageUrl,
        )
}
