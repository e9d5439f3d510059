package upload

import android.content.ContentResolver
import android.net.Uri
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/** A request body that streams the content behind a content URI, read when the request is sent. */
class ContentUriRequestBody(
    private val mediaType: MediaType,
    private val contentResolver: ContentResolver,
    private val uri: Uri,
) : RequestBody() {
    override fun contentType(): MediaType = mediaType

    override fun writeTo(sink: BufferedSink) {
        checkNotNull(contentResolver.openInputStream(uri)) { "Cannot open $uri" }.source().use(sink::writeAll)
    }
}
