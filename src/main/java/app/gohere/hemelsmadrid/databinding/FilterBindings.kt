/*
 * View bindings for the filter dialog and its header and category rows. Each binding looks up its
 * views once, when it is built, and throws NullPointerException with the id's resource name if the
 * layout lacks one. A renamed id therefore fails when the binding is created, not on first use.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R
import com.google.android.material.appbar.AppBarLayout

/** res/layout/dialog_fragment_filter.xml */
class DialogFragmentFilterBinding private constructor(private val rootView: View) : ViewBinding {
    val appbarLayout: AppBarLayout = rootView.requireView(R.id.appbarLayout)
    val toolbar: Toolbar = rootView.requireView(R.id.toolbar)
    val recyclerView: RecyclerView = rootView.requireView(R.id.recyclerView)
    val applyButton: Button = rootView.requireView(R.id.applyButton)

    /**
     * Returns the view that bind() was given.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * bind wraps a view inflated elsewhere, unlike the row bindings below, which inflate their
         * own layouts.
         */
        @JvmStatic
        fun bind(rootView: View) = DialogFragmentFilterBinding(rootView)
    }
}

/** res/layout/header_item.xml */
class HeaderItemBinding private constructor(private val rootView: View) : ViewBinding {
    val title: TextView = rootView.requireView(R.id.title)
    val count: TextView = rootView.requireView(R.id.count)
    val selectAll: Button = rootView.requireView(R.id.selectAll)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * attachToParent goes to LayoutInflater; RecyclerView rows should pass false and let the
         * list attach them.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            HeaderItemBinding(inflater.inflate(R.layout.header_item, parent, attachToParent))
    }
}

/** res/layout/category_item.xml: the row is its label. */
class CategoryItemBinding private constructor(val label: CheckedTextView) : ViewBinding {
    /**
     * The layout's root is the CheckedTextView itself, so the root and the label are one view.
     */
    override fun getRoot(): View = label

    companion object {
        /**
         * The cast throws ClassCastException if the layout's root is not a CheckedTextView.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            CategoryItemBinding(inflater.inflate(R.layout.category_item, parent, attachToParent) as CheckedTextView)
    }
}
