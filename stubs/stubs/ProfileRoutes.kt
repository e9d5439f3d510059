// The own profile's endpoints of the backend's stand-in (see StubServer).
package stubs

internal fun StubServer.installProfileRoutes() {
    // A multipart upload of one part: the image is what lies between its headers and the closing boundary.
    route("POST", "/users/me/avatar") { call ->
        val user = state.user(call.requireUser())
        val boundary = call.contentType.orEmpty().substringAfter("boundary=")
        val image = String(call.bodyBytes, Charsets.ISO_8859_1).substringAfter("\r\n\r\n").substringBefore("\r\n--$boundary")
        if (image.isEmpty()) throw StubServer.HttpError(422, mapOf("errors" to mapOf("avatar" to listOf("The image is empty"))))
        user.avatarUrl = "https://images.example/avatars/${state.newId("a")}.jpg"
        state.userDto(user, user.id)
    }
}
