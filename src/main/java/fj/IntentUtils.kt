/*
 * Starts email and SMS compose activities only when some installed activity resolves the intent,
 * and otherwise logs the error and shows it as a toast.
 */
package fj

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.widget.Toast

fun Context.sendEmail(emails: Array<String>, subject: String, description: String) {
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        // The mailto: URI with ACTION_SENDTO limits matching apps to email clients; recipients go
        // in EXTRA_EMAIL.
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, emails)
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, description)
    }

    if (intent.canHandleIntent(this)) {
        startActivity(intent)
    } else {
        showError("Email client wasn't found")
    }
}


fun Context.sendSms(phoneNumber: String, message: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phoneNumber"))
        .putExtra("sms_body", message)

    if (intent.canHandleIntent(this)) {
        startActivity(intent)
    } else {
        showError("Sms client wasn't found")
    }
}

fun Intent.canHandleIntent(context: Context): Boolean {
    // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are the
    // ones an implicit startActivity can launch.
    return context.packageManager.queryIntentActivities(
        this, PackageManager.MATCH_DEFAULT_ONLY
    ).isNotEmpty()
}

fun Context.showError(error: String) {
    Log.e("IntentUtils", error)
    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
}

/**
 * Returns null when the intent has no data URI.
 */
fun Intent.getHost() = data?.host
