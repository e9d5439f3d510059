package app.share

import android.net.Uri
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Hands a resolved link on as its text. */
class DeepLinkSuccess(private val continuation: Continuation<String?>) : OnSuccessListener<PendingDynamicLinkData> {
    override fun onSuccess(data: PendingDynamicLinkData) = continuation.resume(data.link?.toString())
}

/** A link that fails to resolve gives null. */
class DeepLinkFailure(private val continuation: Continuation<String?>) : OnFailureListener {
    override fun onFailure(e: Exception) = continuation.resume(null)
}

/** Hands the intent's deep link on; null when the intent holds none. */
class IntentLinkSuccess(private val continuation: Continuation<Uri?>) : OnSuccessListener<PendingDynamicLinkData?> {
    override fun onSuccess(data: PendingDynamicLinkData?) = continuation.resume(data?.link)
}

class IntentLinkFailure(private val continuation: Continuation<Uri?>) : OnFailureListener {
    override fun onFailure(e: Exception) = continuation.resume(null)
}
