// The follow connections' endpoints of the backend's stand-in (see StubServer): a user's followers
// and followings by status, the answer to a follow request, and the users to follow.
package stubs

import model.FriendRequestState
import model.FriendRequestStatus
import response.ConnectionDto
import response.ConnectionsResponse

internal fun StubServer.installFriendsRoutes() {
    route("GET", "/users/{id}/connections") { call ->
        val id = state.user(call.param("id")).id
        val following = call.query["connectionType"] == "FOLLOWING"
        val matching = state.follows.filter { it.status == (call.query["status"] ?: "ACTIVE") && (if (following) it.from else it.to) == id }
        val page = matching.drop(call.query["offset"]?.toInt() ?: 0).take(call.query["limit"]?.toInt() ?: matching.size)
        connections(page.map { if (following) it.to else it.from }, call.userId, matching.size)
    }
    route("PUT", "/users/{id}/connections/{otherId}") { call ->
        if (call.requireUser() != call.param("id")) throw StubServer.HttpError(403, mapOf("message" to "Not your request"))
        val request = state.follows.firstOrNull { it.from == call.param("otherId") && it.to == call.param("id") && it.status == "PENDING" }
            ?: throw StubServer.HttpError(404, mapOf("message" to "No such request"))
        when (call.body(FriendRequestState::class.java).status) {
            FriendRequestStatus.ACTIVE -> request.status = "ACTIVE"
            FriendRequestStatus.IGNORE -> state.follows.remove(request)
            else -> throw StubServer.HttpError(422, mapOf("message" to "Answer with ACTIVE or IGNORE"))
        }
        Unit
    }
    route("GET", "/friends/suggestions") { call ->
        val ids = state.users.keys.filter { it != call.userId && state.followStatus(call.userId, it) == "NOT_FOLLOWING" }
        connections(ids, call.userId, ids.size)
    }
}

private fun StubServer.connections(userIds: List<String>, viewerId: String?, totalCount: Int) = ConnectionsResponse(
    userIds.map { ConnectionDto(state.userReference(state.user(it)), state.followStatus(viewerId, it)) },
    totalCount,
)
