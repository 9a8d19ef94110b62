/*
 * Receives Firebase Cloud Messaging messages and only passes each one to the base class.
 */
package evtanor.ronaldowallpapers.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FcmService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

    }
}
