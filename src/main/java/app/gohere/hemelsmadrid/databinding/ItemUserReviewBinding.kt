/*
 * Inflates a row for one of a user's reviews. The row shows the place's first photo, a badge, the
 * place name, rating and description, a bookmark button and an options view. All seven views are
 * looked up by id once while the binding is built, and inflate passes parent and attachToParent
 * through unchanged.
 */
package app.gohere.hemelsmadrid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.gohere.hemelsmadrid.R
import app.widget.RatingView
import com.google.android.material.button.MaterialButton

/** res/layout/item_user_review.xml */
class ItemUserReviewBinding private constructor(private val rootView: View) : ViewBinding {
    val placeFirstPhotoThumbnail: ImageView = rootView.requireView(R.id.placeFirstPhotoThumbnail)
    val placeBadge: ImageView = rootView.requireView(R.id.placeBadge)
    val placeName: TextView = rootView.requireView(R.id.placeName)
    val placeRating: RatingView = rootView.requireView(R.id.placeRating)
    val placeDescription: TextView = rootView.requireView(R.id.placeDescription)
    val placeBookmark: MaterialButton = rootView.requireView(R.id.placeBookmark)
    /**
     * options is typed only as View, so any kind of view with this id fits. Callers can only use
     * generic View behaviour on it, such as click listeners.
     */
    val options: View = rootView.requireView(R.id.options)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemUserReviewBinding(inflater.inflate(R.layout.item_user_review, parent, attachToParent))
    }
}
