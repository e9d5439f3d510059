/*
 * Reads the clear-tab Review and bucket-list id extras from a possibly null Intent, and checks
 * whether an intent's data host is the links host.
 */
package fj

import android.content.Intent
import android.net.Uri
import app.content.Review

object DeepLinkParser {

    fun getClearTab(intent: Intent?) =
        intent?.getParcelableExtra<Review>("bundle_key_clear_tab")

    fun getBucketListId(intent: Intent?) =
        intent?.getStringExtra("bundle_key_bucket_list_id")

    /**
     * Compares only the host, so any scheme or path on that host matches; an intent with no data
     * gives false.
     */
    fun isGoHereLink(intent: Intent) = intent.getHost() == Uri.parse("https://links.example").host

    fun hasClearTab(intent: Intent?): Boolean = getClearTab(intent) != null

    fun hasBucketListId(intent: Intent?): Boolean = getBucketListId(intent) != null

}
