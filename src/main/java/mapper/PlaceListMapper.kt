package mapper

import api.PromotedPlacesDto
import app.content.PromotedPlaces

object PlaceListMapper {
    /**
     * Each promoted place is mapped with TourMapper.toTour, keeping order.
     */
    fun toSearchResults(dto: PromotedPlacesDto) =
        PromotedPlaces(
            id = dto.id,
            title = dto.title,
            places = dto.places.map(TourMapper::toTour),
        )
}
