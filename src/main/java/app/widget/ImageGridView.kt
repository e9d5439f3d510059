/*
 * Builds a horizontal row of square image views from a list of images and passes each tap to one
 * listener as the image's index in that list. setImageList rebuilds every child on each call. The
 * listener is read at tap time, so it can be set before or after the list.
 */
package app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import app.content.Image
import app.gohere.hemelsmadrid.R
import images.ImageLoader

/**
 * A row of image thumbnails; a tap on one reports its index in the list.
 */
class ImageGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var onImageClick: ((Int) -> Unit)? = null

    fun setImageList(images: List<Image>) {
        removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.image_grid_size)
        images.forEachIndexed { index, image ->
            val view = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setOnClickListener { onImageClick?.invoke(index) }
            }
            // Each view is image_grid_size pixels square and has a small end margin, the last one
            // included.
            addView(view, LayoutParams(size, size).apply { marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_small) })
            ImageLoader.with(view).load(image).placeholder(R.drawable.placeholder).into(view)
        }
    }

    fun setOnImageClick(listener: (Int) -> Unit) {
        onImageClick = listener
    }
}
