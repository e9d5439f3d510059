/*
 * Hosts ImageGalleryFragment in a container and passes the intent's extras on unchanged as the
 * fragment's arguments. start puts the images and the starting position into those extras.
 */
package imagegallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.gohere.hemelsmadrid.R
import app.content.Image

/** Holds the image gallery; its extras are the gallery's arguments. */
class ImageGalleryActivity : AppCompatActivity(R.layout.activity_container) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on first creation, because after a recreation the fragment manager
        // restores the fragment, and replacing it again would drop that restored fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ImageGalleryFragment().apply { arguments = intent.extras })
                .commit()
        }
    }

    companion object {
        fun start(context: Context, images: List<Image>, position: Int) = context.startActivity(
            Intent(context, ImageGalleryActivity::class.java)
                .putParcelableArrayListExtra(ImageGalleryFragment.EXTRA_IMAGES, ArrayList(images))
                .putExtra(ImageGalleryFragment.EXTRA_DEFAULT_POSITION, position)
        )
    }
}
