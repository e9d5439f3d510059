/*
 * Maps bucket-list, place-summary and reference DTOs into place models. Bucket lists reuse
 * TourMapper.toPlace for their places and toPlaceRef for their user.
 */
package mapper

import api.BucketListDto
import api.PlaceSummaryDto
import app.content.BucketList
import model.PlaceRef
import model.PlaceSummary
import model.PlaceWithImage
import remote.ReferenceDto

object PlaceMapper {
    /**
     * Builds a BucketList: each place goes through TourMapper.toPlace, in order, and the user
     * becomes a PlaceRef.
     */
    fun toBucketList(dto: BucketListDto) =
        BucketList(
            id = dto.id,
            name = dto.name,
            places = dto.places.map(TourMapper::toPlace),
            user = toPlaceRef(dto.user)
        )

    /**
     * Each place keeps only its id and imageUrl, in order.
     */
    fun toPlaceSummary(dto: PlaceSummaryDto) =
        PlaceSummary(
            id = dto.id,
            name = dto.name,
            places = dto.places.map { PlaceWithImage(id = it.id, imageUrl = it.imageUrl) },
        )

    /**
     * The reference's placeName becomes the name, and the avatar url of its nested profile becomes
     * imageUrl.
     */
    fun toPlaceRef(dto: ReferenceDto): PlaceRef =
        PlaceRef(
            id = dto.id,
            name = dto.placeName,
            slug = dto.slug,
            imageUrl = dto.profile.avatarUrl,
        )
}
