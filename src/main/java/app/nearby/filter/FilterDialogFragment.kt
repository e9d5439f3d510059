/*
 * A full-screen dialog that edits place filters on a copy held by FilterViewModel. The copy
 * reaches the activity-scoped DialogViewModel only when Apply is pressed. FilterViewModel starts
 * from dialogViewModel.placeFilters, so the dialog opens with whatever was last applied. Its
 * filterItems feed the adapter after the category rows are sorted by label, and its hasChanges
 * flag enables the toolbar save item. Row clicks go straight to filterViewModel.selectItem.
 */
package app.nearby.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelStoreOwner

import app.gohere.hemelsmadrid.R
import app.nearby.dialog.DialogViewModel
import fj.autoClearedValue
import kf.doOnApplyWindowInsets

import app.gohere.hemelsmadrid.databinding.DialogFragmentFilterBinding
import nl.selsaren.gohere.ui.nearby.filter.data.FilterItem

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class FilterDialogFragment : DialogFragment() {

    /**
     * Scoped to the activity's ViewModelStore, so the applied filters outlive this dialog and are
     * shared with anything else using that store.
     */
    private val dialogViewModel: DialogViewModel by viewModel(
        ownerProducer = { ViewModelStoreOwner { requireActivity().viewModelStore } }
    )

    /**
     * Scoped to this fragment; the parameters lambda reads dialogViewModel.placeFilters only when
     * this view model is first created.
     */
    private val filterViewModel: FilterViewModel by viewModel(
        ownerProducer = { this },
        parameters = { parametersOf(dialogViewModel.placeFilters) }
    )

    /**
     * Binds to the view returned by onCreateView, so it can only be read once that view exists.
     */
    private val binding: DialogFragmentFilterBinding by autoClearedValue { DialogFragmentFilterBinding.bind(requireView()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_fragment_filter, container, false)
    }

    override fun getTheme(): Int = R.style.Theme_AppTheme_FullScreenDialog

    /**
     * Lazy, so FilterViewModel is not resolved until setupRecyclerView first uses the adapter.
     */
    private val adapter by lazy { FilterAdapter(filterViewModel::selectItem) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.doOnApplyWindowInsets { insetView, insets ->
            insetView.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
        }

        binding.applyButton.setOnClickListener { applyFilters() }
        setupToolbar()
        setupRecyclerView()
        observeViewModel()
    }

    private fun applyFilters() {
        dialogViewModel.setFilters(filterViewModel.currentFilters)
        dismiss()
    }

    private fun setupRecyclerView() {
        binding.recyclerView.adapter = adapter
    }

    private fun observeViewModel() {
        filterViewModel.filterItems.observe(viewLifecycleOwner) { items ->
            // Category items are ordered by their label, all other items keep their position
            val sortedItems = items.sortedWith(compareBy {
                when (it) {
                    is FilterItem.CategoryFilterWithState -> it.category.label(requireContext())
                    else -> ""
                }
            })
            adapter.submitList(sortedItems)
        }

        // hasChanges compares against the defaults rather than the filters the dialog opened with,
        // so the item stays enabled whenever non-default filters are shown.
        filterViewModel.hasChanges.observe(viewLifecycleOwner) { hasChanges ->
            binding.toolbar.menu.findItem(R.id.save_filters).apply {
                isEnabled = hasChanges
            }
        }
    }

    private fun setupToolbar() {
        binding.appbarLayout.doOnApplyWindowInsets { insetView, insets ->
            insetView.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
        }

        with(binding.toolbar) {
            // Resets only the editing view model and closes; dialogViewModel is untouched, so the
            // previously applied filters stay in effect.
            setNavigationOnClickListener {
                filterViewModel.resetFilters()
                dismiss()
            }
            // Every menu item resets the editing state to the defaults and keeps the dialog open;
            // nothing is applied until Apply is pressed.
            setOnMenuItemClickListener {
                filterViewModel.resetFilters()
                true
            }
        }
    }
}
