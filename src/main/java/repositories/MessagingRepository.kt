package repositories

import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.rxjava3.core.Single

class MessagingRepository {
    /** This installation's push token, as the messaging service gives it. */
    fun pushToken(): Single<String> = Single.create { emitter ->
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { emitter.onSuccess(it) }
            .addOnFailureListener { emitter.onError(it) }
    }
}
