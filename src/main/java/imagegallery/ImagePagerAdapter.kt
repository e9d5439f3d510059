/*
 * Gives a ViewPager one ImageView per image; each view is created when its page is needed and
 * removed when the page is destroyed.
 */
package imagegallery

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import images.ImageLoader
import app.content.Image

/** One page per image. */
class ImagePagerAdapter(private val images: List<Image>) : PagerAdapter() {
    override fun getCount() = images.size

    /**
     * The page object is the view itself, so comparing by identity is enough.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(container.context).also {
        container.addView(it)
        ImageLoader.with(it).load(images[position]).into(it)
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}
