/*
 * Immutable titled group of places identified by an integer id.
 */
package app.content

data class PromotedPlaces(val id: Int, val title: String, val places: List<Place>)
