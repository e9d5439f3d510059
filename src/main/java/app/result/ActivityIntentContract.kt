/*
 * Launches a caller-built Intent unchanged and returns the raw result code and data Intent as an
 * ActivityResult, so callers can pass any Intent through the Activity Result API.
 */
package app.result

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

class ActivityIntentContract : ActivityResultContract<Intent, ActivityResult>() {

    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, result: Intent?): ActivityResult {
        return ActivityResult(resultCode, result)
    }

    companion object {

    }
}
