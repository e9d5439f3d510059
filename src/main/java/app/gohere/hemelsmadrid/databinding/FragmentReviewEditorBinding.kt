/*
 * Wraps an inflated review editor layout and exposes its place name, rating view, text field and
 * save button. bind builds the object, and each view is looked up by id once as it does, so
 * callers read these fields instead of searching the view tree again.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R
import app.widget.RatingView

/** res/layout/fragment_review_editor.xml */
class FragmentReviewEditorBinding private constructor(private val rootView: View) : ViewBinding {
    val placeName: TextView = rootView.requireView(R.id.placeName)
    val rating: RatingView = rootView.requireView(R.id.rating)
    val reviewText: EditText = rootView.requireView(R.id.reviewText)
    val save: Button = rootView.requireView(R.id.save)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = FragmentReviewEditorBinding(rootView)
    }
}
