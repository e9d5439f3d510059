// Stand-in for the Firebase Cloud Messaging client, which is not served here: under the same API
// it gives this installation's push token, made once (a random id) and kept for the process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val pushToken = UUID.randomUUID().toString()

    val token: Task<String>
        get() = Tasks.forResult(pushToken)

    companion object {
        private val default by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = default
    }
}
