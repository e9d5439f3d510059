/*
 * Shows a mixed list of filter rows in a RecyclerView using two view types: headers, and one
 * shared category layout that displays both sort options and category filters. getItemViewType
 * maps each item to a type, onCreateViewHolder inflates the matching binding, and onBindViewHolder
 * casts the item to the subtype that holder expects. List diffing comes from
 * FilterItem.diffCallback().
 */
package app.nearby.filter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.nearby.filter.viewholder.CategoryViewHolder
import app.nearby.filter.viewholder.HeaderViewHolder

import app.gohere.hemelsmadrid.databinding.CategoryItemBinding
import app.gohere.hemelsmadrid.databinding.HeaderItemBinding
import nl.selsaren.gohere.ui.nearby.filter.data.FilterItem

/**
 * onItemClick is handed only to category holders, so header rows receive no click callback from
 * this adapter.
 */
class FilterAdapter(private val onItemClick: (FilterItem) -> Unit) :
    ListAdapter<FilterItem, RecyclerView.ViewHolder>(FilterItem.diffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(
                HeaderItemBinding.inflate(inflater, parent, false)
            )

            TYPE_CATEGORY -> CategoryViewHolder(
                CategoryItemBinding.inflate(inflater, parent, false),
                onItemClick
            )

            else -> error("Unsupported viewType $viewType")
        }
    }

    /**
     * The casts depend on getItemViewType: a Header always gets a HeaderViewHolder. For a
     * CategoryViewHolder, any item that is not a SortItem is treated as a CategoryFilterWithState.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is HeaderViewHolder -> holder.bind(item as FilterItem.Header)
            is CategoryViewHolder -> when (item) {
                is FilterItem.SortItem -> holder.bindSort(item)

                else -> holder.bindCategory(item as FilterItem.CategoryFilterWithState)
            }

            else -> error("Unsupported view holder $holder")
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // This is an expression with no else branch, so the compiler requires these branches to
        // cover every FilterItem subtype.
        return when (item) {
            is FilterItem.Header -> TYPE_HEADER

            is FilterItem.SortItem -> TYPE_CATEGORY

            is FilterItem.CategoryFilterWithState -> TYPE_CATEGORY
        }
    }

    companion object {
        /**
         * These values only need to differ from each other and match the branches in
         * onCreateViewHolder.
         */
        private const val TYPE_HEADER = 1
        private const val TYPE_CATEGORY = 2
    }
}
