/*
 * Builds and posts a WifiSetupCompleted analytics event for either an alarm hub or a lock. Both
 * methods take the same path. A device-specific builder makes the base JSON event. An eventData
 * object gets the setup status, total time and lock-reported status, each only when it is
 * non-null. The result is posted on EventBus. On API 29 and above the event also records whether
 * the device supports Wi-Fi Easy Connect.
 */
package unnamed

import android.net.wifi.WifiManager
import android.os.Build
import com.bradalia.luna.Luna
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.model.Lock
import com.google.gson.JsonObject

object WifiSetupAnalytics {
    fun reportWifiSetupForHub(alarmHub: AlarmHub, status: String?, statusFromLock: String?, totalTimeTaken: Long?) {
        val event = HubEventBuilder(DeviceInfoBuilder(), alarmHub).build()
        event.addProperty("event", "WifiSetupCompleted")

        val eventData = JsonObject()
        if (status != null) {
            eventData.addProperty("wifiSetupStatus", status)
        }
        if (totalTimeTaken != null) {
            eventData.addProperty("wifiSetupTotalTime", totalTimeTaken)
        }
        if (statusFromLock != null) {
            eventData.addProperty("wifiStatusFromLock", statusFromLock)
        }
        // isEasyConnectSupported exists only from API 29; if no WifiManager is returned, the value
        // is null and Gson stores a JSON null, so the key is still present.
        if (Build.VERSION.SDK_INT >= 29) {
            val wifiManager = Luna.getInstance().getSystemService(WifiManager::class.java)
            val isEasyConnectSupported = wifiManager?.isEasyConnectSupported
            eventData.addProperty("isEasyConnectSupported", isEasyConnectSupported)
        }
        event.add("eventData", eventData)

        EventBus.post(event)
    }

    fun reportWifiSetupForLock(lock: Lock, status: String?, statusFromLock: String?, totalTimeTaken: Long?) {
        // Same as the hub path, except that the base event comes from the lock's metrics
        // decorator.
        val event = LockMetricsDecorator(DeviceInfoBuilder(), lock).collectMetrics()
        event.addProperty("event", "WifiSetupCompleted")

        val eventData = JsonObject()
        if (status != null) {
            eventData.addProperty("wifiSetupStatus", status)
        }
        if (totalTimeTaken != null) {
            eventData.addProperty("wifiSetupTotalTime", totalTimeTaken)
        }
        if (statusFromLock != null) {
            eventData.addProperty("wifiStatusFromLock", statusFromLock)
        }
        if (Build.VERSION.SDK_INT >= 29) {
            val wifiManager = Luna.getInstance().getSystemService(WifiManager::class.java)
            val isEasyConnectSupported = wifiManager?.isEasyConnectSupported
            eventData.addProperty("isEasyConnectSupported", isEasyConnectSupported)
        }
        event.add("eventData", eventData)

        EventBus.post(event)
    }
}
