package app.extensions

import android.text.util.Linkify
import android.widget.TextView

object ScoreFormatter {
    /** A rating of one to five stars as a place row shows it, e.g. "4/5". */
    fun format(score: Int): String = "$score/5"
}

/** Shows the text with its web addresses as links that open on a tap. */
fun TextView.setLinkText(text: String) {
    this.text = text
    Linkify.addLinks(this, Linkify.WEB_URLS)
}
