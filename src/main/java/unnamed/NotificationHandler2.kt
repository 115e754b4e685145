/*
 * A push message handler that ignores every received message and only writes a debug log line for
 * it.
 */
package unnamed

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.slf4j.LoggerFactory

class NotificationHandler2 : PushMessageHandler {

    companion object {
        private val logger = LoggerFactory.getLogger(NotificationHandler2::class.java.simpleName)
    }

    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        logger.debug("Notification not handled")
    }
}
