/*
 * Wraps one review: avatar, author name, rating, the original and translated text, a translateFrom
 * label, a translation toggle, a date and an image grid. There are two ways in. bind wraps a view
 * that already exists, as PlaceItemBinding does for its embedded review. inflate builds the review
 * layout and then calls bind.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R
import app.widget.ImageGridView
import app.widget.RatingView

/** res/layout/reviews_review_item.xml */
class ReviewItemBinding private constructor(private val rootView: View) : ViewBinding {
    val avatar: ImageView = rootView.requireView(R.id.avatar)
    val userName: TextView = rootView.requireView(R.id.userName)
    val rating: RatingView = rootView.requireView(R.id.rating)
    val reviewContent: TextView = rootView.requireView(R.id.reviewContent)
    val reviewContentTranslated: TextView = rootView.requireView(R.id.reviewContentTranslated)
    val translateFrom: TextView = rootView.requireView(R.id.translateFrom)
    val toggleTranslation: Button = rootView.requireView(R.id.toggleTranslation)
    val reviewDate: TextView = rootView.requireView(R.id.reviewDate)
    val imageGrid: ImageGridView = rootView.requireView(R.id.imageGrid)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = ReviewItemBinding(rootView)

        /**
         * inflate delegates to bind, so both ways in look up the same nine views in the same way.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.reviews_review_item, parent, attachToParent))
    }
}
