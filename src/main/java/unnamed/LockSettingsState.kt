package unnamed

import com.bradalia.luna.model.BatteryInfo
import com.bradalia.luna.model.Lock

/**
 * Lock settings screen state: the lock and the battery info observed for it once the lock's
 * capabilities name a battery version (-1: capabilities not loaded, 0: none).
 */
data class LockSettingsState(val lock: Lock? = null, val batteryInfo: BatteryInfo? = null) {

    val hasBatteryInfo: Boolean
        get() = (lock?.batteryVersion ?: -1) > 0

    val showBatterySection: Boolean
        get() = hasBatteryInfo && batteryInfo != null

    /** Handed to the battery insights screen as its key-free flag (the 9V emergency access action). */
    val batteryLowWarningEnabled: Boolean
        get() = lock?.capabilities?.isKeyFree == true
}
