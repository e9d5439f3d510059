/*
 * Rows of the filter dialog as a sealed type, with a DiffUtil callback that matches rows by kind
 * and key. A header counts as the same row when its titleRes matches, a sort row by sortOrder and
 * a category row by category; the contents of matched rows are compared with data class equality.
 */
package nl.selsaren.gohere.ui.nearby.filter.data

import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import app.content.Category
import app.content.SortOrder

enum class FilterState { SELECTED, DIMMED, NEUTRAL }

/** A row of the place filters dialog. */
sealed class FilterItem {
    data class Header(
        @StringRes val titleRes: Int,
        val count: Int? = null,
        val onSelectAll: (() -> Unit)? = null,
        val isSelectAllEnabled: Boolean? = null,
    ) : FilterItem()

    data class SortItem(val sortOrder: SortOrder, val state: FilterState) : FilterItem()

    data class CategoryFilterWithState(val category: Category, val state: FilterState) : FilterItem()

    companion object {
        fun diffCallback() = object : DiffUtil.ItemCallback<FilterItem>() {
            override fun areItemsTheSame(oldItem: FilterItem, newItem: FilterItem) = when (oldItem) {
                is Header -> newItem is Header && oldItem.titleRes == newItem.titleRes
                is SortItem -> newItem is SortItem && oldItem.sortOrder == newItem.sortOrder
                is CategoryFilterWithState -> newItem is CategoryFilterWithState && oldItem.category == newItem.category
            }

            // Header's equality includes onSelectAll, a lambda compared by reference, so a new
            // lambda makes the header count as changed.
            override fun areContentsTheSame(oldItem: FilterItem, newItem: FilterItem) = oldItem == newItem
        }
    }
}
