package extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.core.os.ConfigurationCompat

/** Opens the address in the browser. */
fun Activity.openUrl(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/** The language the user reads the app in, for the pages a web view shows. */
fun getWebViewLanguage(context: Context): String =
    ConfigurationCompat.getLocales(context.resources.configuration)[0]?.language ?: "en"

/** Gives the app's web pages their privacy setting in this language: a cookie they read on load. */
fun WebView.setACPrivacySetting(language: String) {
    CookieManager.getInstance().apply {
        setAcceptCookie(true)
        setCookie(WEB_PAGES, "ac_privacy_setting=$language; path=/")
    }
}

private const val WEB_PAGES = "https://app.example/"
