package app.util

import android.content.Context
import android.widget.TextView
import androidx.core.os.ConfigurationCompat
import androidx.core.view.isVisible
import java.util.Locale

/** The device's language and region. */
fun currentLocale(context: Context): Locale =
    ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()

/** Shows the text; with hideWhenEmpty, an empty text hides the view. */
fun TextView.setTextContent(text: String, hideWhenEmpty: Boolean) {
    this.text = text
    if (hideWhenEmpty) isVisible = text.isNotEmpty()
}

fun TextView.showTextContent(text: String) = setTextContent(text, false)
