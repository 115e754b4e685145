package unnamed

import android.content.Context

/**
 * Starts the app-wide service holders at common init (Luna.initServices): the Firebase analytics
 * wrapper, whose logEvent/setUserProperty throw until init ran and which nothing else initializes,
 * and the alarm data store holder that AlarmDataStoreViewModel reads (also from the OTA screen,
 * which never runs the arm/disarm fragment's own init).
 */
object ServiceInitializer {
    @JvmStatic
    fun init(context: Context) {
        Analytics.init(context)
        DataStoreHolder.init(context)
    }
}
