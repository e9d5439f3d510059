package app.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible

/**
 * A rating of one to five stars, with an optional text before them. While it is not an indicator,
 * a tap on a star reports that star's value.
 */
class RatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val prefix = TextView(context).apply { isVisible = false }
    private val stars = List(MAX_RATING) { index ->
        TextView(context).apply {
            text = "\u2605"
            textSize = 20f
            contentDescription = "${index + 1}"
            setOnClickListener { if (!isIndicator) onStarClick?.invoke(index + 1) }
        }
    }
    private var onStarClick: ((Int) -> Unit)? = null
    private var isIndicator = true

    var rating: Int? = null
        private set

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(prefix)
        stars.forEach(::addView)
        setRatingValue(null)
    }

    /** Fills the first rating stars; null leaves all of them empty. */
    fun setRatingValue(rating: Int?) {
        this.rating = rating
        stars.forEachIndexed { index, star -> star.setTextColor(if (index < (rating ?: 0)) FILLED else EMPTY) }
    }

    fun setIndicator(indicator: Boolean) {
        isIndicator = indicator
    }

    fun setOnStarClickListener(listener: (Int) -> Unit) {
        onStarClick = listener
    }

    fun setPrefixText(text: String?) {
        prefix.text = text
        prefix.isVisible = text != null
    }

    private companion object {
        const val MAX_RATING = 5
        val FILLED = Color.parseColor("#FFB300")
        val EMPTY = Color.parseColor("#BDBDBD")
    }
}
