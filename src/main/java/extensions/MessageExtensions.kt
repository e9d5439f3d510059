package extensions

import android.view.View
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.gohere.hemelsmadrid.R
import com.google.android.material.snackbar.Snackbar

/** A message on the activity's screen, so that it shows whichever fragment asks. */
fun Fragment.showGlobalErrorMessage(@StringRes messageId: Int) {
    Snackbar.make(requireActivity().window.decorView, messageId, Snackbar.LENGTH_LONG).show()
}

fun View.showRetrySnackbar(message: String, retry: () -> Unit) {
    Snackbar.make(this, message, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry) { retry() }.show()
}

/** The spinner's colours, from an array of colours. */
fun SwipeRefreshLayout.applyColorScheme(@ArrayRes colorsRes: Int) {
    val colors = resources.obtainTypedArray(colorsRes)
    setColorSchemeColors(*IntArray(colors.length()) { colors.getColor(it, 0) })
    colors.recycle()
}
