/*
 * Holds the sort order and category filter for places. default() sorts by recommendation and, with
 * an empty set, filters out no category.
 */
package app.content

import androidx.annotation.StringRes
import app.gohere.hemelsmadrid.R

enum class SortOrder(@StringRes val labelRes: Int) {
    RECOMMENDED(R.string.sort_recommended),
    RATING(R.string.sort_rating),
    NEWEST(R.string.sort_newest),
}

/**
 * An empty category list means no category filter.
 */
data class PlaceFilters(val sortOrder: SortOrder, val categories: Set<Category>) {
    companion object {
        fun default() = PlaceFilters(SortOrder.RECOMMENDED, emptySet())
    }
}
