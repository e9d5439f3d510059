package kf

import android.content.Context
import app.content.Place

object LocaleUtils {
    /**
     * The app's string resource whose name is the given key, in the device's language; null when
     * the app has none.
     */
    fun localizedName(context: Context, name: String): String? {
        val key = name.lowercase().replace(Regex("[^a-z0-9_]"), "_")
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id == 0) null else context.getString(id)
    }
}

object PlaceNames {
    /** A place's title, or null when it has none to show. */
    fun nameOf(place: Place): String? = place.title.takeIf { it.isNotBlank() }
}
