package response

import remote.ReferenceDto

/** A page of connections and how many there are in all. */
data class ConnectionsResponse(val connections: List<ConnectionDto>, val totalCount: Int)

/** A connected user, with how the signed-in user follows them (NOT_FOLLOWING, REQUESTED, FOLLOWING). */
data class ConnectionDto(val profile: ReferenceDto, val followStatus: String?)
