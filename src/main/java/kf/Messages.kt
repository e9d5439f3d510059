package kf

import android.content.Context
import android.content.DialogInterface
import app.content.PresentableError
import app.gohere.hemelsmadrid.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.IOException
import java.text.DateFormat
import java.util.Date

/** The text to show the user for an error. */
fun Throwable.toMessage(context: Context): String = when (this) {
    is PresentableError -> context.getString(messageResId)
    is IOException -> context.getString(R.string.something_went_wrong)
    else -> message ?: context.getString(R.string.something_went_wrong)
}

/** A dialog with a title, a message and one or two buttons; the negative one only dismisses. */
fun Context.showDialog(
    title: String,
    message: String,
    negativeButtonTitle: String?,
    positiveButtonTitle: String,
    onPositiveButtonClick: (DialogInterface, Int) -> Unit,
) {
    MaterialAlertDialogBuilder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveButtonTitle, onPositiveButtonClick)
        .apply { negativeButtonTitle?.let { setNegativeButton(it) { dialog, _ -> dialog.dismiss() } } }
        .show()
}

/** A date as the device's locale writes it, in medium length. */
fun formatDate(date: Date): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)
