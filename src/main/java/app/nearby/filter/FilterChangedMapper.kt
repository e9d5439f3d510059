/*
 * Reports whether a sort order and category set differ from PlaceFilters.default(), comparing
 * categories as sets so order and duplicates are ignored.
 */
package app.nearby.filter

import androidx.arch.core.util.Function

import app.content.Category
import app.content.PlaceFilters
import app.content.SortOrder

class FilterChangedMapper : Function<Pair<SortOrder, Set<Category>>, Boolean> {
    override fun apply(filters: Pair<SortOrder, Set<Category>>): Boolean {
        return filters.first != PlaceFilters.default().sortOrder
                || filters.second != PlaceFilters.default().categories.toSet()
    }
}
