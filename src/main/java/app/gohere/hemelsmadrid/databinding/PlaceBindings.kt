/*
 * Holds three bindings for place screens: a place list row, a bucket list row and a place detail
 * view. Each constructor is private and is reached through inflate, which inflates that class's
 * own layout and looks up every field by id once. The place row also embeds one review. Its
 * lastReview child is handed to ReviewItemBinding.bind, so that review's views are found inside
 * the child.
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
import app.widget.RatingView
import com.google.android.material.button.MaterialButton

/** res/layout/place_item.xml */
class PlaceItemBinding private constructor(private val rootView: View) : ViewBinding {
    val placeImage: ImageView = rootView.requireView(R.id.placeImage)
    val placeName: TextView = rootView.requireView(R.id.placeName)
    val ownerImage: ImageView = rootView.requireView(R.id.ownerImage)
    val addressText: TextView = rootView.requireView(R.id.addressText)
    val detailsText: TextView = rootView.requireView(R.id.detailsText)
    val bookmarkButton: MaterialButton = rootView.requireView(R.id.bookmarkButton)
    val ratingBar: RatingView = rootView.requireView(R.id.ratingBar)
    /**
     * The included review view is wrapped with ReviewItemBinding.bind. The last review's nine
     * views are looked up inside that child, not across the whole row, and are reached through
     * this nested binding.
     */
    val lastReview = ReviewItemBinding.bind(rootView.requireView(R.id.lastReview))

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            PlaceItemBinding(inflater.inflate(R.layout.place_item, parent, attachToParent))
    }
}

/** res/layout/item_bucket_list.xml */
class ItemBucketListBinding private constructor(private val rootView: View) : ViewBinding {
    val bucketListOwnerImage: ImageView = rootView.requireView(R.id.bucketListOwnerImage)
    val title: TextView = rootView.requireView(R.id.title)
    val description: TextView = rootView.requireView(R.id.description)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemBucketListBinding(inflater.inflate(R.layout.item_bucket_list, parent, attachToParent))
    }
}

/** res/layout/place_detail.xml */
class PlaceDetailBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The detail screen's actions are separate fields: bookmark is a MaterialButton, while
     * directions, createReview, website and uber are plain Buttons. All ten views are looked up by
     * id once, at construction.
     */
    val image: ImageView = rootView.requireView(R.id.image)
    val name: TextView = rootView.requireView(R.id.name)
    val category: TextView = rootView.requireView(R.id.category)
    val description: TextView = rootView.requireView(R.id.description)
    val openingHours: TextView = rootView.requireView(R.id.openingHours)
    val bookmark: MaterialButton = rootView.requireView(R.id.bookmark)
    val directions: Button = rootView.requireView(R.id.directions)
    val createReview: Button = rootView.requireView(R.id.createReview)
    val website: Button = rootView.requireView(R.id.website)
    val uber: Button = rootView.requireView(R.id.uber)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            PlaceDetailBinding(inflater.inflate(R.layout.place_detail, parent, attachToParent))
    }
}
