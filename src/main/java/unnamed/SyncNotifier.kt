package unnamed

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Tells the app's components that a database sync ran to its end (DatabaseSyncService, after the
 * synced rows, the reloaded user and the sync time are stored): a local broadcast whose action is
 * the app's package + ".SYNC_FINISHED", the way the app's services announce their work
 * (VideoDownloadService). Every run, also one that ends early or fails, is signalled to the
 * in-process waiters by the service's SyncFinishedEvent.
 */
object SyncNotifier {
    @JvmStatic
    fun notifySyncFinished(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(context.packageName + ".SYNC_FINISHED"))
    }
}
