// The users' endpoints of the backend's stand-in (see StubServer).
package stubs

internal fun StubServer.installUserRoutes() {
    route("GET", "/users/me") { call -> state.userDto(state.user(call.requireUser()), call.userId) }
    route("GET", "/users/{id}") { call -> state.userDto(state.user(call.param("id")), call.userId) }
}
