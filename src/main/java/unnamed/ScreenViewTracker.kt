/*
 * Sends analytics events for lock repair steps, fingerprint setup, promos, navigation, dialogs and
 * screens. Most methods build a small string-to-string map and pass it, with a fixed event name,
 * to Analytics.logEventWithProperties. A few instead set user properties through setPropertyAsync,
 * or forward a JSONObject to Analytics.logEvent. buildVideoEventPayload is different: it assembles
 * a nested Gson JsonObject, posts it on EventBus and returns it. No state is kept between calls,
 * so methods can be called in any order.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.afollestad.materialdialogs.DialogAction
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.network.http.AugustAPIClient
import com.google.gson.JsonObject
import org.joda.time.DateTime
import org.joda.time.Seconds
import org.json.JSONObject

object ScreenViewTracker : Analytics() {

    /**
     * Like every repair-related method here, this sends only lock.type.name under "lockType". Two
     * locks of the same type therefore produce identical properties, and the event name alone
     * tells the steps apart.
     */
    @JvmStatic
    fun trackRepairRefreshPeripheralCache(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairRefreshPeripheralCache", properties)
    }

    @JvmStatic
    fun trackRepairScanForLock(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairScanForLock", properties)
    }

    @JvmStatic
    fun trackRepairToggleBluetooth(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairToggleBluetooth", properties)
    }
    /**
     * Creates and posts a video available to user event.
     * @param doorbell The Doorbell that the video belongs to.
     * @param dvrId The dvr Id of the video.
     * @param availability Availability of the Video
     * @param startDateTime Start of the span used for the age of the video
     * @param endDateTime End of the span used for the age of the video; no age is added when null
     * @return The posted event
     */
    @JvmStatic
    fun buildVideoEventPayload(
    doorbell: Doorbell?,
    dvrId: String?,
    availability: String,
    startDateTime: DateTime?,
    endDateTime: DateTime?
): JsonObject {
        // The root holds only the event name; all metrics are nested under "videoEventMetrics",
        // which is attached at the end.
        val root = JsonObject().apply {
            addProperty("event", "VideoEventAvailableToUser")
        }

        val videoEventMetrics = JsonObject().apply {
            addProperty("availability", availability)
            // Gson's addProperty stores a null String as JSON null, so "dvrID" is always present,
            // even when dvrId is null.
            addProperty("dvrID", dvrId)
            // A null doorbell drops both device keys entirely, unlike dvrID, so consumers must
            // treat them as optional.
            doorbell?.let {
                addProperty("deviceID", doorbell.id)
                addProperty("doorbellSN", doorbell.serial)
            }
            // The age block is added only when endDateTime is non-null; startDateTime is not
            // checked here.
            if (endDateTime != null) {
                val ageData = JsonObject().apply {
                    // Each unit is a truncated total derived from the one before, not a remainder.
                    // For example, 10:00:00 to 11:30:15 the next day gives 91815 seconds, 1530
                    // minutes, 25 hours and 1 day. An end before the start gives negative values,
                    // truncated toward zero.
                    val seconds = Seconds.secondsBetween(startDateTime, endDateTime).seconds.toLong()
                    addProperty("seconds", seconds)
                    val minutes = seconds / 60L
                    addProperty("minutes", minutes)
                    val hours = minutes / 60L
                    addProperty("hours", hours)
                    val days = hours / 24L
                    addProperty("days", days)
                }
                add("age", ageData)
            }
        }

        root.add("videoEventMetrics", videoEventMetrics)

        // The event is posted before returning, so every call emits it even if the caller ignores
        // the result.
        EventBus.post(root)
        return root
    }

    @JvmStatic
    fun trackAutoUnlockEnabled(enabled: Boolean) {
        // Sets a persistent property rather than logging an event; the boolean is sent as "true"
        // or "false".
        Analytics.setPropertyAsync("autoUnlockEnabled", enabled.toString())
    }

    @JvmStatic
    fun trackBatteryOptimization(enabled: Boolean) {
        Analytics.setPropertyAsync("batteryOptimization", enabled.toString())
    }

    @JvmStatic
    fun trackSpike(data: String) {
        // Logs only when both checks pass. Because && short-circuits, isQueryLimitExceeded is not
        // called at all when readyForTrackingSpike returns false.
        val queryLimitExceeded = AppFeaturesModel.readyForTrackingSpike() && AugustAPIClient.isQueryLimitExceeded()
        if (!queryLimitExceeded) return
        Analytics.logEventWithProperties("Spike", mutableMapOf("spikeData" to data))
    }

    @JvmStatic
    fun trackAccessControlIntroNotice(state: String) {
        val properties = linkedMapOf<String, String>()
        properties.put("featureIntroNoticeAction", state)
        Analytics.logEventWithProperties("accessControlIntroNotice", properties)
    }

    @JvmStatic
    fun trackAccessControlInvitation(actionValue: String) {
        val properties = linkedMapOf<String, String>()
        properties.put("accessControlInvitationAction", actionValue)
        Analytics.logEventWithProperties("accessControlInvitation", properties)
    }

    /**
     * The activity, dialog and fragment events all use the same "name" key, so only the event name
     * separates them.
     */
    @JvmStatic
    fun trackActivity(activity: String) {
        val properties = linkedMapOf<String, String>()
        properties.put("name", activity)
        Analytics.logEventWithProperties("activity", properties)
    }

    @JvmStatic
    fun trackBridgeToggle(usingVenus: Boolean) {

        val properties = linkedMapOf<String, String>()
        properties.put("usingVenus", usingVenus.toString())
        Analytics.logEventWithProperties("bridgeToggle", properties)
    }

    @JvmStatic
    fun trackDialog(dialog: String) {
        val properties = linkedMapOf<String, String>()
        properties.put("name", dialog)
        Analytics.logEventWithProperties("dialog", properties)
    }

    @JvmStatic
    fun trackFingerprintRegisterDuringLockSetup(deviceType: String) {

        val properties = linkedMapOf<String, String>()
        properties.put("deviceType", deviceType)
        Analytics.logEventWithProperties("fingerprintRegisterDuringLockSetup", properties)
    }

    @JvmStatic
    fun trackSkipFingerprintRegisterDuringLockSetup(deviceType: String) {

        val properties = linkedMapOf<String, String>()
        properties.put("deviceType", deviceType)
        Analytics.logEventWithProperties("skipFingerprintRegisterDuringLockSetup", properties)
    }

    @JvmStatic
    fun trackFingerprintSetupNotComplete(reasonNotComplete: String) {

        val properties = linkedMapOf<String, String>()
        properties.put("fingerPrintNotCompleteReason", reasonNotComplete)
        Analytics.logEventWithProperties("fingerprintSetupNotComplete", properties)
    }

    @JvmStatic
    fun trackFingerprintSetupDeviceType(deviceType: String) {

        val properties = linkedMapOf<String, String>()
        properties.put("deviceType", deviceType)
        Analytics.logEventWithProperties("fingerprintSetupDeviceType", properties)
    }

    @JvmStatic
    fun trackFragment(fragment: String) {
        val properties = linkedMapOf<String, String>()
        properties.put("name", fragment)
        Analytics.logEventWithProperties("fragment", properties)
    }

    @JvmStatic
    fun trackNavigation(currentScreen: String, button: String) {

        val properties = linkedMapOf<String, String>()
        properties.put("currentScreen", currentScreen)
        properties.put("pressedButton", button)
        Analytics.logEventWithProperties("navigation", properties)
    }

    /**
     * Sends exactly these four keys and nothing else. The version and brand are literals here, not
     * read from the build. The current user is looked up on every call, and the map is then passed
     * through trackEventWithMap.
     */
    @JvmStatic
    fun trackEventWithDefaults(eventName: String) {

        val properties = mapOf(
            "platform" to "android",
            "app_version" to "26.12.0",
            "user_id" to User.currentUser().userID,
            "brand" to "acme"
        )
        trackEventWithMap(eventName, properties)
    }

    /**
     * Unlike the map-based methods, this forwards a JSONObject to Analytics.logEvent unchanged.
     */
    @JvmStatic
    fun trackEventWithProperties(eventName: String, properties: JSONObject) {
        Analytics.logEvent(eventName, properties)
    }

    @JvmStatic
    fun trackConnectToStatusTime(diff: Long) {

        val properties = linkedMapOf<String, String>()
        // The value is sent as a decimal string; its unit is whatever the caller measured.
        properties.put("diff", diff.toString())
        Analytics.logEventWithProperties("ConnectToStatusTime", properties)
    }

    /**
     * Two separate records result: the pressed DialogAction's enum name under "onPromoPressed",
     * then ProductReviewAnalytics' own promo response.
     */
    @JvmStatic
    fun trackPromoPressed(promo: Promo, second: DialogAction) {
        val properties = linkedMapOf<String, String>()
        properties.put("promoButtonPresses", second.name)
        Analytics.logEventWithProperties("onPromoPressed", properties)
        ProductReviewAnalytics.logPromoResponse(promo)
    }

    /**
     * Returns the same map it logged, so callers can reuse the properties they sent.
     */
    @JvmStatic
    fun trackOperateLock(
        displayedLockStatus: Lock.LockStatus?,
        hasBridge: Boolean,
        usingVenus: Boolean,
        hasOpenBLConnection: Boolean
    ): Map<String, String> {

        val properties = mutableMapOf<String, String>()
        // A null status leaves "displayedLockStatus" out of the map; the three boolean keys are
        // always present as "true" or "false".
        displayedLockStatus?.let {
            properties["displayedLockStatus"] = displayedLockStatus.name
        }
        properties["hasBridge"] = hasBridge.toString()
        properties["usingVenus"] = usingVenus.toString()
        properties["hasOpenBLConnection"] = hasOpenBLConnection.toString()
        Analytics.logEventWithProperties("operateLock", properties)
        return properties
    }

    @JvmStatic
    fun trackActionPromoShown(promo: Promo) {
        val properties = linkedMapOf<String, String>()
        // Sends the promo type's key, not the enum name used by trackPromoPressed.
        properties.put("promo", promo.type.key)
        Analytics.logEventWithProperties("actionPromoShown", properties)
    }

    @JvmStatic
    fun trackRepairBusyLock(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairBusyLock", properties)
    }

    @JvmStatic
    fun trackRepairConnectingPopupShown(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairConnectingPopupShown", properties)
    }

    @JvmStatic
    fun trackRepairFailed(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairFailed", properties)
    }

    @JvmStatic
    fun trackActionRepairLockFound(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("actionRepairLockFound", properties)
    }

    @JvmStatic
    fun trackRepairNextToDoorPopupShown(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairNextToDoorPopupShown", properties)
    }

    @JvmStatic
    fun trackRepairNotBusyLock(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairNotBusyLock", properties)
    }

    @JvmStatic
    fun trackRepairPopupShown(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairPopupShown", properties)
    }

    @JvmStatic
    fun trackRepairScreenStarted(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairScreenStarted", properties)
    }

    @JvmStatic
    fun trackRepairStarted(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairStarted", properties)
    }

    @JvmStatic
    fun trackRepairSucceeded(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairSucceeded", properties)
    }

    @JvmStatic
    fun trackRepairClearBluetoothCache(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairClearBluetoothCache", properties)
    }

    @JvmStatic
    fun trackRepairTryToConnect(lock: Lock) {
        val properties = linkedMapOf<String, String>()
        properties.put("lockType", lock.type.name)
        Analytics.logEventWithProperties("repairTryToConnect", properties)
    }

    /**
     * Must be called from composition.
     */
    @Composable
    fun trackScreenView(screenView: String) {

        // LaunchedEffect keyed on Unit runs once when this enters composition, not on
        // recomposition. A changed screenView therefore logs nothing until the composable leaves
        // and re-enters composition.
        LaunchedEffect(Unit) {
            Analytics.logEventWithProperties("screenView", mapOf("screenName" to screenView))
        }
    }

    fun trackEventWithMap(eventName: String, propertiesMap: Map<String, String>) {
        Analytics.logEventWithProperties(eventName, propertiesMap)
    }
}
