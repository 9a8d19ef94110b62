// Stand-in for Firebase Cloud Messaging (it needs Google Play services and Google's servers): no message arrives from outside.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

class FirebaseMessaging private constructor() {
    fun subscribeToTopic(topic: String) {}

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseMessaging()
    }
}

class RemoteMessage

/** The service that the messaging SDK hands each message to. */
open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
