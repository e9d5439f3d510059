/*
 * Configures a Firebase DynamicLink.Builder for an invite share; being a function object, it can
 * be passed wherever a builder block is expected.
 */
package app.share

import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.androidParameters
import com.google.firebase.dynamiclinks.iosParameters

internal class InviteLinkBuilder(
    private val list: String,
    private val campaign: String,
    private val title: String,
    private val description: String,
    private val imageUrl: String?,
    private val fallbackUrl: String
) : (DynamicLink.Builder) -> Unit {
    override fun invoke(linkBuilder: DynamicLink.Builder) {
        val deepLink = Uri.parse("https://app.example/share/sample-guide/invite/")
            .buildUpon()
            .appendQueryParameter("list", list)
            .build()

        linkBuilder.setLink(deepLink)

        linkBuilder.setDomainUriPrefix("https://links.example")

        linkBuilder.androidParameters(
            "com.example.app",
            AndroidLinkParams
        )

        // The campaign value is passed as the iOS bundle ID argument.
        linkBuilder.iosParameters(
            campaign,
            InviteFallback(fallbackUrl)
        )

        val builder = DynamicLink.SocialMetaTagParameters.Builder()
            .setTitle(title)
            .setDescription(description)

        // With a null imageUrl the preview carries only title and description.
        imageUrl?.let {
            val uri = Uri.parse(it)
            builder.setImageUrl(uri)
        }

        linkBuilder.setSocialMetaTagParameters(builder.build())
    }
}
