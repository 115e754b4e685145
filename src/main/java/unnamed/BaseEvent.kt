/*
 * Common base for notification events, holding the source, raw source JSON and receive time;
 * subclasses read them, while only this module sets them.
 */
package unnamed

import android.util.Log

abstract class BaseEvent : Notification2 {
    @Volatile
    final override lateinit var source: Notification2.NotificationSource
        internal set

    @Volatile
    lateinit var sourceJson: Any
        internal set

    @Volatile
    internal var notificationTimestamp: Long = System.currentTimeMillis()

    /**
     * INFO unless a subclass overrides it.
     */
    internal open val logLevel: Int
        get() = Log.INFO
}
