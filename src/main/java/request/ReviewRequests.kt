package request

data class AddReviewRequest(val placeId: String, val tags: Set<String>?, val rating: Int, val description: String?)

/** Only the fields that are not null change. */
data class PartialReviewUpdateRequest(val description: String?, val tags: Set<String>?, val rating: Int?, val locale: String?)
