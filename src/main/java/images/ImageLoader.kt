/*
 * Wraps Glide so that every request first registers, once per process, a loader that fetches any
 * ImageUrlSource by its imageUrl. Both `with` overloads go through register, so the loader is in
 * place before the first load whichever overload is called.
 */
package images

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import rf.ImageUrlSource
import java.io.InputStream

/**
 * The app's image loader: Glide, taught to load any ImageUrlSource (a place, a user, an image) by
 * its URL.
 */
object ImageLoader {
    @Volatile
    private var registered = false

    fun with(view: View): RequestManager = Glide.with(register(view.context))

    fun with(fragment: Fragment): RequestManager = Glide.with(register(fragment.requireContext()))

    private fun <C : Context> register(context: C): C {
        // Double-checked locking: the volatile flag lets calls skip the lock once it is set, and
        // the second check stops two threads from prepending the loader twice.
        if (!registered) synchronized(this) {
            if (!registered) {
                // prepend puts this loader ahead of any loaders already registered for the same
                // model and data types.
                Glide.get(context).registry.prepend(ImageUrlSource::class.java, InputStream::class.java, UrlSourceLoader.Factory())
                registered = true
            }
        }
        return context
    }

    private class UrlSourceLoader(urlLoader: ModelLoader<GlideUrl, InputStream>) : BaseGlideUrlLoader<ImageUrlSource>(urlLoader) {
        /**
         * Models whose imageUrl is null are declined, so this loader never builds a request for
         * them.
         */
        override fun handles(model: ImageUrlSource) = model.imageUrl != null

        override fun getUrl(model: ImageUrlSource, width: Int, height: Int, options: Options) = model.imageUrl

        class Factory : ModelLoaderFactory<ImageUrlSource, InputStream> {
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageUrlSource, InputStream> =
                UrlSourceLoader(multiFactory.build(GlideUrl::class.java, InputStream::class.java))

            override fun teardown() = Unit
        }
    }
}
