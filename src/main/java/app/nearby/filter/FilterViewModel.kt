/*
 * Holds the editable state of the filter dialog: the chosen sort order, the set of selected
 * categories, and the row lists derived from them. Sort rows are built at once from
 * SortOrder.values(). Category rows arrive asynchronously from PlaceRepository and stay empty
 * until then, or for good if loading fails. filterItems joins sort rows, a categories header and
 * category rows into one list, and hasChanges compares the current choice with the defaults. Each
 * change sets the raw LiveData first and then re-derives the row states from it.
 */
package app.nearby.filter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import app.common.livedata.combineTriple
import app.content.Category
import app.content.PlaceFilters
import app.content.SortOrder
import app.gohere.hemelsmadrid.R
import app.place.data.PlaceRepository
import kf.combineWith

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import nl.selsaren.gohere.ui.nearby.filter.data.FilterItem
import nl.selsaren.gohere.ui.nearby.filter.data.FilterState

class FilterViewModel(initialPlaceFilters: PlaceFilters, placeRepository: PlaceRepository) :
    ViewModel() {
    /**
     * sortItems reads this field while it is being initialized, so this declaration must come
     * before sortItems.
     */
    private val sortOrder = MutableLiveData(initialPlaceFilters.sortOrder)

    private val tipsHeader = FilterItem.Header(R.string.show_tips_from)
    private val sortItems: MutableLiveData<List<FilterItem.SortItem>> =
        MutableLiveData(SortOrder.values().map { sortOrder ->
            val selectedState =
                if (sortOrder == this.sortOrder.value) FilterState.SELECTED else FilterState.DIMMED
            FilterItem.SortItem(sortOrder, selectedState)
        })

    /**
     * An empty set means no category filter; the rows then show NEUTRAL rather than DIMMED.
     */
    private val selectedCategories = MutableLiveData<Set<Category>>(initialPlaceFilters.categories.toSet())
    /**
     * Rebuilt whenever the selection changes; it carries the count, the selectAllCategories
     * callback and whether any category is selected.
     */
    private val categoriesHeader = selectedCategories.map {
        FilterItem.Header(
            R.string.categories,
            it.size,
            ::selectAllCategories,
            it.isNotEmpty()
        )
    }
    private val categoryItems = MutableLiveData<List<FilterItem.CategoryFilterWithState>>(emptyList())


    /**
     * The resulting list order is: tips header, sort rows, categories header, category rows.
     */
    val filterItems = combineTriple(sortItems, categoriesHeader, categoryItems)
        .map { (sortItems, header, categories) ->
            listOf<FilterItem>(tipsHeader) + sortItems + header + categories
        }

    val hasChanges =
        Transformations.map(sortOrder.combineWith(selectedCategories), FilterChangedMapper())

    private var disposable: Disposable = Disposable.disposed()

    init {
        // Rows are built on the io scheduler from the selection at that moment. Example: with
        // {Parks} selected, Parks is SELECTED and every other category DIMMED; with nothing
        // selected, all are NEUTRAL.
        disposable = placeRepository.getCategories()
            .map { categories ->
                categories.map { category ->
                    val state = when {
                        selectedCategories.value!!.isEmpty() -> FilterState.NEUTRAL
                        selectedCategories.value!!.contains(category) -> FilterState.SELECTED
                        else -> FilterState.DIMMED
                    }
                    FilterItem.CategoryFilterWithState(category, state)
                }
            }
            .onErrorReturnItem(emptyList())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onSuccess = {
                categoryItems.value = it
            })
    }

    /**
     * The !! assertions rely on both LiveData having been created with initial values.
     */
    val currentFilters: PlaceFilters
        get() = PlaceFilters(sortOrder = sortOrder.value!!, categories = selectedCategories.value!!)

    override fun onCleared() {
        super.onCleared()
        disposable.dispose()
    }

    /**
     * Each value is set before its updater runs, because updateCategoryStates and updateSortStates
     * read the new values.
     */
    fun resetFilters() {
        val defaultFilters = PlaceFilters.default()
        selectedCategories.value = defaultFilters.categories.toSet()
        sortOrder.value = defaultFilters.sortOrder
        updateCategoryStates()
        updateSortStates()
    }

    fun selectItem(filterItem: FilterItem) {
        when (filterItem) {
            is FilterItem.CategoryFilterWithState -> {
                val selected = selectedCategories.value ?: return
                val current = selected.toMutableSet()
                // add returns false when the category is already present, so a click toggles it:
                // present means removed, absent means added.
                if (!current.add(filterItem.category)) {
                    current.remove(filterItem.category)
                }
                selectedCategories.value = current
                updateCategoryStates()
            }

            is FilterItem.SortItem -> {
                sortOrder.value = filterItem.sortOrder
                updateSortStates()
            }

            else -> Unit
        }
    }

    /**
     * Clears the selection and marks every row NEUTRAL. It returns without change if either
     * LiveData holds null.
     */
    private fun selectAllCategories() {
        val categoryItems = categoryItems.value ?: return
        val selectedCategories = selectedCategories.value ?: return
        val updatedCategories = selectedCategories.toMutableSet()
        updatedCategories.clear()
        this.selectedCategories.value = updatedCategories
        this.categoryItems.setValue(categoryItems.map {
            it.copy(state = FilterState.NEUTRAL)
        })
    }

    private fun updateCategoryStates() {
        val categoryItems = categoryItems.value ?: return
        val selectedCategories = selectedCategories.value ?: return
        // Selecting no category or every category means no category filter
        if (selectedCategories.isEmpty() || selectedCategories.size == this.categoryItems.value!!.size) {
            selectAllCategories()
            return
        }
        this.categoryItems.setValue(categoryItems.map { categoryItem ->
            val state = if (selectedCategories.contains(categoryItem.category)) FilterState.SELECTED
            else FilterState.DIMMED
            categoryItem.copy(state = state)
        })
    }

    /**
     * Marks the row that matches the current sortOrder as SELECTED and all the others as DIMMED.
     */
    private fun updateSortStates() {
        val sortItems = this.sortItems.value ?: return
        this.sortItems.setValue(sortItems.map { sortItem ->
            if (sortOrder.value == sortItem.sortOrder) {
                sortItem.copy(state = FilterState.SELECTED)
            } else {
                sortItem.copy(state = FilterState.DIMMED)
            }
        })
    }
}
