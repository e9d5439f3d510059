package app.gohere.hemelsmadrid.databinding

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * The bindings in this package are written by hand, as the view binding generator would write
 * them for their layouts: each holds the views that the code reads.
 */
internal fun <T : View> View.requireView(id: Int): T = ViewBindings.findChildViewById(this, id)
    ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
