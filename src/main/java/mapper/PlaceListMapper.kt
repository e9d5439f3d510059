package mapper

import api.PromotedPlacesDto
import app.content.PromotedPlaces

object PlaceListMapper {
    /**
     * Each promoted place is mapped with TourMapper.toPlace, keeping order.
     */
    fun toPromotedPlaces(dto: PromotedPlacesDto) =
        PromotedPlaces(
            id = dto.id,
            title = dto.title,
            places = dto.places.map(TourMapper::toPlace),
        )
}
