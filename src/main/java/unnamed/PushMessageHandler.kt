/*
 * Contract for handling one incoming Firebase Cloud Messaging message with a Context.
 */
package unnamed

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

interface PushMessageHandler {
    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage)
}
