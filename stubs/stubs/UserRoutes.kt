// The users' endpoints of the backend's stand-in (see StubServer).
package stubs

internal fun StubServer.installUserRoutes() {
    route("GET", "/users/me") { call -> state.userDto(state.user(call.requireUser()), call.userId) }
    route("GET", "/users/{id}") { call -> state.userDto(state.user(call.param("id")), call.userId) }
    route("POST", "/users/{id}/follow") { call ->
        val me = call.requireUser()
        val user = state.user(call.param("id"))
        if (state.follows.none { it.from == me && it.to == user.id }) {
            state.follows += StubState.Follow(me, user.id, if (user.isPrivate) "PENDING" else "ACTIVE")
        }
        state.userDto(user, me)
    }
    route("DELETE", "/users/{id}/follow") { call ->
        val me = call.requireUser()
        state.follows.removeAll { it.from == me && it.to == call.param("id") }
        state.userDto(state.user(call.param("id")), me)
    }
}
