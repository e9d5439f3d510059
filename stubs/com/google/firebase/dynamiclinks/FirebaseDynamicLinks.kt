// Stand-in for the Firebase Dynamic Links client, which is not served and whose service can't be
// had here. It builds the app's links and resolves them in this process: a long link carries its
// deep link in the "link" parameter; a short link's code is kept in memory when it is made.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks get() = FirebaseDynamicLinks.instance

class FirebaseDynamicLinks private constructor() {
    private val shortLinks = mutableMapOf<String, Uri>()

    fun createDynamicLink() = DynamicLink.Builder(this)

    /** Fails for a short link that this client never made, and for a link without a deep link. */
    fun getDynamicLink(link: Uri): Task<PendingDynamicLinkData> {
        // Resolved here from the long link's "link" parameter or from this process's map. The real
        // client asks the Dynamic Links service, so a short link made in an earlier process fails
        // here but not there.
        val deepLink = link.getQueryParameter("link")?.let(Uri::parse)
            ?: synchronized(shortLinks) { shortLinks[link.toString()] }
            ?: return Tasks.forException(IllegalArgumentException("Unknown dynamic link: $link"))
        return Tasks.forResult(PendingDynamicLinkData(deepLink))
    }

    /** An intent without data holds no dynamic link: the task gives null. */
    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData?> =
        intent.data?.let { getDynamicLink(it) as Task<PendingDynamicLinkData?> } ?: Tasks.forResult(null)

    fun shortLinkAsync(init: DynamicLink.Builder.() -> Unit): Task<ShortDynamicLink> =
        createDynamicLink().apply(init).buildShortDynamicLink()

    internal fun shorten(longLink: Uri, prefix: String): Uri = synchronized(shortLinks) {
        // The suffix is the long link's hash in base 36 with the sign bit cleared, so it is
        // computed rather than issued by the service, and the same long link always gives the same
        // short link.
        val code = Integer.toString(longLink.toString().hashCode() and Int.MAX_VALUE, 36)
        Uri.parse("$prefix/$code").also { shortLinks[it.toString()] = Uri.parse(longLink.getQueryParameter("link")) }
    }

    companion object {
        internal val instance = FirebaseDynamicLinks()
    }
}

class PendingDynamicLinkData(val link: Uri?)

class ShortDynamicLink(val shortLink: Uri?, val previewLink: Uri?)

class DynamicLink private constructor(val uri: Uri) {
    class Builder internal constructor(private val client: FirebaseDynamicLinks) {
        private var link: Uri? = null
        private var domainUriPrefix: String? = null
        private val parameters = linkedMapOf<String, String>()

        fun setLink(link: Uri) = apply { this.link = link }

        fun setDomainUriPrefix(prefix: String) = apply { domainUriPrefix = prefix.trimEnd('/') }

        fun setAndroidParameters(parameters: AndroidParameters) = apply { this.parameters += parameters.values }

        fun setIosParameters(parameters: IosParameters) = apply { this.parameters += parameters.values }

        fun setSocialMetaTagParameters(parameters: SocialMetaTagParameters) = apply { this.parameters += parameters.values }

        fun buildDynamicLink(): DynamicLink {
            val prefix = requireNotNull(domainUriPrefix) { "A domain URI prefix is required" }
            val builder = Uri.parse("$prefix/").buildUpon()
                .appendQueryParameter("link", requireNotNull(link) { "A link is required" }.toString())
            parameters.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
            return DynamicLink(builder.build())
        }

        fun buildShortDynamicLink(): Task<ShortDynamicLink> = try {
            val longLink = buildDynamicLink().uri
            // The task is already complete on return, unlike the real client's task, which waits
            // on the service; the preview link here is just the long link.
            Tasks.forResult(ShortDynamicLink(client.shorten(longLink, domainUriPrefix!!), longLink))
        } catch (e: IllegalArgumentException) {
            Tasks.forException(e)
        }
    }

    class AndroidParameters private constructor(internal val values: Map<String, String>) {
        class Builder(packageName: String) {
            private val values = linkedMapOf("apn" to packageName)

            fun setFallbackUrl(url: Uri) = apply { values["afl"] = url.toString() }

            fun build() = AndroidParameters(values)
        }
    }

    class IosParameters private constructor(internal val values: Map<String, String>) {
        class Builder(bundleId: String) {
            private val values = linkedMapOf("ibi" to bundleId)

            fun setFallbackUrl(url: Uri) = apply { values["ifl"] = url.toString() }

            fun build() = IosParameters(values)
        }
    }

    class SocialMetaTagParameters private constructor(internal val values: Map<String, String>) {
        class Builder {
            private val values = linkedMapOf<String, String>()

            fun setTitle(title: String) = apply { values["st"] = title }

            fun setDescription(description: String) = apply { values["sd"] = description }

            fun setImageUrl(imageUrl: Uri) = apply { values["si"] = imageUrl.toString() }

            fun build() = SocialMetaTagParameters(values)
        }
    }
}

fun DynamicLink.Builder.androidParameters(packageName: String, init: DynamicLink.AndroidParameters.Builder.() -> Unit) {
    setAndroidParameters(DynamicLink.AndroidParameters.Builder(packageName).apply(init).build())
}

fun DynamicLink.Builder.iosParameters(bundleId: String, init: DynamicLink.IosParameters.Builder.() -> Unit) {
    setIosParameters(DynamicLink.IosParameters.Builder(bundleId).apply(init).build())
}
