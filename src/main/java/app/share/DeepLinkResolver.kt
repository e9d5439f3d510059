/*
 * Resolves Firebase Dynamic Links into suspend results and classifies incoming share paths. Each
 * resolve call bridges the Firebase task into a coroutine by handing the continuation to its
 * success and failure listeners, so the caller stays suspended until one of those resumes it.
 */
package app.share

import android.content.Intent
import android.content.UriMatcher
import android.net.Uri
import com.google.firebase.Firebase
import com.google.firebase.dynamiclinks.dynamicLinks
import kotlin.coroutines.suspendCoroutine

object DeepLinkResolver {
    suspend fun resolveDeepLink(uri: Uri): String? = suspendCoroutine { continuation ->
        Firebase.dynamicLinks
            .getDynamicLink(uri)
            .addOnSuccessListener(DeepLinkSuccess(continuation))
            .addOnFailureListener(DeepLinkFailure(continuation))
    }

    suspend fun resolveIntentLink(intent: Intent): Uri? = suspendCoroutine { continuation ->
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(IntentLinkSuccess(continuation))
            .addOnFailureListener(IntentLinkFailure(continuation))
    }

    /**
     * Codes 1 to 5 identify the path shapes for any host; a trailing * matches one path segment,
     * so /share/sample-guide/invite gives 3 and /share/sample-guide/invite/abc gives 5.
     */
    val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI("*", "/share/sample-guide/review/*", 1)
        addURI("*", "/share/sample-guide/recommend/*", 2)
        addURI("*", "/share/sample-guide/invite", 3)
        addURI("*", "/share/sample-guide/open", 4)
        addURI("*", "/share/sample-guide/invite/*", 5)
    }
}
