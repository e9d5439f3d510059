/*
 * Builds Image values from two DTO shapes. ImageDto carries no ratio, so those images get a fixed
 * ratio of 1.0.
 */
package mapper

import app.content.Image
import remote.FeedItemDto
import remote.ImageDto

object MediaItemMapper {
    fun toMediaItem(dto: FeedItemDto.AdvertorialDto.MediaDto) =
        Image(
            url = dto.url,
            ratio = dto.ratio,
        )

    fun toImageItem(dto: ImageDto) =
        Image(
            id = dto.id,
            url = dto.url,
            ratio = 1.0,
        )
}
