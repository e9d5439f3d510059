package model

/** Which side of a follow connection the listed users are: the followers, or those followed. */
enum class ConnectionType { FOLLOWER, FOLLOWING }

/** A follow request waits as PENDING; ACTIVE accepts it, IGNORE drops it. */
enum class FriendRequestStatus { PENDING, ACTIVE, IGNORE }

data class FriendRequestState(val status: FriendRequestStatus)

/** A page of a user's connections; a null limit leaves the page size to the server. */
data class FriendsQuery(
    val offset: Int,
    val limit: Int? = null,
    val connectionType: ConnectionType,
    val status: FriendRequestStatus,
) {
    fun toQuery(): Map<String, String> = listOfNotNull(
        "offset" to offset.toString(),
        limit?.let { "limit" to it.toString() },
        "connectionType" to connectionType.name,
        "status" to status.name,
    ).toMap()
}
