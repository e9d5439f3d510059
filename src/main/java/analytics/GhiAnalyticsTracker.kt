package analytics

import android.util.Log

/** Logs the app's analytics events. */
class GhiAnalyticsTracker {
    fun track(event: AnalyticsEvent) {
        Log.i("Analytics", event.toString())
    }
}
