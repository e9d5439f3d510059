// The place endpoints of the backend's stand-in (see StubServer): categories, places and shared
// bucket lists.
package stubs

import api.BucketListDto

internal fun StubServer.installPlaceRoutes() {
    route("GET", "/categories") { state.categories.values.toList() }
    route("GET", "/places/{id}") { call -> state.tourDto(state.place(call.param("id"))) }
    route("GET", "/bucketlists/{id}") { call ->
        val list = state.bucketLists[call.param("id")] ?: throw StubServer.HttpError(404, mapOf("message" to "No bucket list ${call.param("id")}"))
        BucketListDto(list.id, list.name, list.placeIds.map { state.tourDto(state.place(it)) }, state.userReference(state.user(list.ownerId)))
    }
}
