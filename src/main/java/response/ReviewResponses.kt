package response

import remote.ImageDto
import remote.TourDetailDto

data class ImagesResponse(val images: List<ImageDto>)

/** One page of reviews, newest first, and how many there are in all. */
data class ReviewsResponse(val reviews: List<TourDetailDto>, val total: Int)
