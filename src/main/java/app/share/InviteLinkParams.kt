package app.share

import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink

/** The invite link opens the Android app by its package alone. */
internal val AndroidLinkParams: DynamicLink.AndroidParameters.Builder.() -> Unit = {}

/** Where the invite link leads on a device without the app. */
internal class InviteFallback(private val fallbackUrl: String) : (DynamicLink.IosParameters.Builder) -> Unit {
    override fun invoke(builder: DynamicLink.IosParameters.Builder) {
        builder.setFallbackUrl(Uri.parse(fallbackUrl))
    }
}
