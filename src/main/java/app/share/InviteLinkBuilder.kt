package app.share

import android.net.Uri
import v9.c_2
import v9.e_2

internal class InviteLinkBuilder(
    private val list: String,
    private val campaign: String,
    private val title: String,
    private val description: String,
    private val imageUrl: String?,
    private val fallbackUrl: String
) : (c_2) -> Unit {
    override fun invoke(shortLinkAsync: c_2) {
        // The list value travels as the "list" query parameter, so Uri.Builder encodes it.
        val deepLink = Uri.parse("https://app.example/share/sample-guide/invite/")
            .buildUpon()
            .appendQueryParameter("list", list)
            .build()

        shortLinkAsync.e(deepLink)

        shortLinkAsync.c("https://links.example")

        x9.a_2.a(
            shortLinkAsync,
            "com.example.app",
            AndroidLinkParams
        )

        x9.a_2.d(
            shortLinkAsync,
            campaign,
            InviteFallback(fallbackUrl)
        )

        val builder = e_2.a_2()
            .d(title)
            .b(description)

        // imageUrl is optional; when it is null the builder is given no image.
        imageUrl?.let {
            val uri = Uri.parse(it)
            builder.c(uri)
        }

        shortLinkAsync.f(builder.a())
    }
}
