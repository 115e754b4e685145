/*
 * Reports connectivity, offers shutdown, and declares a main-thread listener for online-status
 * changes.
 */
package unnamed

import androidx.annotation.MainThread

interface ConnectivityMonitor {
    fun isConnected(): Boolean
    
    fun interface OnlineStatusListener {
        @MainThread
        fun onConnectionChanged(isOnline: Boolean)
    }

    fun shutdown()
}
