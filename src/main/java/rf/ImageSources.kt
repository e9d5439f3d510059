package rf

import android.net.Uri

/** An image that is loaded from a URL; null when there is none. */
interface ImageUrlSource {
    val imageUrl: String?
}

/** An image that is read from a content or file Uri on the device. */
interface UriSource {
    val uri: Uri
}
