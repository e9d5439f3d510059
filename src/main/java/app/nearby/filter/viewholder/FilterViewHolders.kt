/*
 * Draws the rows of a filter list. HeaderViewHolder shows a section title with an optional count
 * and an optional select-all button. CategoryViewHolder shows a sort order or a category as one
 * checkable label. Clicks go back through callbacks: the header's own onSelectAll, and for the
 * other rows the holder's onItemClick with the bound item.
 */
package app.nearby.filter.viewholder

import android.graphics.Color
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.gohere.hemelsmadrid.databinding.CategoryItemBinding
import app.gohere.hemelsmadrid.databinding.HeaderItemBinding
import nl.selsaren.gohere.ui.nearby.filter.data.FilterItem
import nl.selsaren.gohere.ui.nearby.filter.data.FilterState

class HeaderViewHolder(private val binding: HeaderItemBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(header: FilterItem.Header) {
        binding.title.setText(header.titleRes)
        // A null count hides the badge and also sets its text to null, so a recycled row shows no
        // stale number.
        binding.count.isVisible = header.count != null
        binding.count.text = header.count?.toString()
        binding.selectAll.isVisible = header.onSelectAll != null
        // isSelectAllEnabled may be null, and only true enables the button, so null disables it.
        binding.selectAll.isEnabled = header.isSelectAllEnabled == true
        // Set on every bind so that a recycled holder calls the current header's action. With no
        // action, a click does nothing.
        binding.selectAll.setOnClickListener { header.onSelectAll?.invoke() }
    }
}

/** A sort order or a category: checked when selected, grey when dimmed. */
class CategoryViewHolder(
    private val binding: CategoryItemBinding,
    private val onItemClick: (FilterItem) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    fun bindSort(item: FilterItem.SortItem) = bind(item, itemView.context.getString(item.sortOrder.labelRes), item.state)

    fun bindCategory(item: FilterItem.CategoryFilterWithState) = bind(item, item.category.label(itemView.context), item.state)

    private fun bind(item: FilterItem, label: String, state: FilterState) {
        binding.label.text = label
        binding.label.isChecked = state == FilterState.SELECTED
        // DIMMED turns the text light grey; every other state is drawn in black.
        binding.label.setTextColor(if (state == FilterState.DIMMED) Color.LTGRAY else Color.BLACK)
        binding.label.setOnClickListener { onItemClick(item) }
    }
}
