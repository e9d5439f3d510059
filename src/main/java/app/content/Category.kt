package app.content

import android.content.Context
import kf.LocaleUtils

/**
 * A place category; its label is the localized name when the app has one.
 */
data class Category(val id: String, val name: String) {
    fun label(context: Context): String = LocaleUtils.localizedName(context, name) ?: name
}
