/*
 * Takes a push message's data map and forwards it to processNotification only when its status is
 * one of two doorbell events and message, doorbellID and houseName are all present. Each check
 * runs in turn, and the first missing field or unhandled status is logged and ends handling.
 */
package unnamed

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

internal class DoorbellPushHandler : DoorbellNotificationHandler() {
    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        val data = remoteMessage.data

        val status = data["status"]
        if (status == null) {
            LOG4.b("error - status is null")
        } else if (status != "doorbell_motion_detected" && status != "buttonpush") { // ignore all 1.0 notifications
            // Any status other than the two doorbell values is logged with its value and dropped.
            LOG4.z("error - we don't handle v1 notifications anymore. Status={}", status)
        } else {
            // for both motion and button press we have the same handling
            val message = data["message"]
            if (message == null) {
                LOG4.b("error - message is null")
            } else {
                val doorbellID = data["doorbellID"]
                if (doorbellID == null) {
                    LOG4.b("error - doorbellID is null")
                } else {
                    val houseName = data["houseName"]
                    if (houseName == null) {
                        LOG4.b("error - houseName is null")
                    } else {
                        // Status is passed on, so the shared processing can still tell a motion
                        // event from a button push.
                        processNotification(context, remoteMessage, status, message, doorbellID, houseName)
                    }
                }
            }
        }
    }

    private companion object {
        /**
         * The logger is named after the class's simple name.
         */
        val LOG4: Logger4 = LoggerProvider.l(DoorbellPushHandler::class.java.simpleName)
    }
}
