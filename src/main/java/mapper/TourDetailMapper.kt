/*
 * Maps full and basic review DTOs into Review and ReviewBasic. The tour and author go through
 * TourMapper and ProfileMapper, and timestamps go through parseDate.
 */
package mapper

import java.util.Locale
import app.content.Review
import app.content.ReviewBasic
import remote.ReviewBasicDto
import remote.TourDetailDto
import util.parseDate

object TourDetailMapper {
    /**
     * The language code becomes a Locale, and every image gets ratio 1.0 through
     * MediaItemMapper.toImageItem.
     */
    fun toReview(dto: TourDetailDto) =
        Review(
            id = dto.id,
            place = TourMapper.toPlace(dto.tour),
            user = ProfileMapper.toUserProfileFromEntity(dto.user),
            images = dto.images.map(MediaItemMapper::toImageItem),
            createdAt = parseDate(dto.createdAt),
            text = dto.text,
            language = Locale(dto.languageCode),
            rating = dto.rating,
        )

    fun toSummary(dto: ReviewBasicDto) =
        ReviewBasic(
            id = dto.id,
            user = ProfileMapper.toUserProfileFromEntity(dto.user),
            text = dto.text,
            rating = dto.rating,
            date = parseDate(dto.date),
        )
}
