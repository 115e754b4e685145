/*
 * Tracks a setup event under its name through ScreenViewTracker, with a string map of whatever
 * device identifiers are known.
 */
package unnamed

import com.bradalia.luna.model.capability.CapabilitiesInput

/** Tracks a setup event together with what is known of the device it concerns. */
object AnalyticsTracker {
    fun applyCapabilities(event: AnalyticsEvent2, capabilitiesInput: CapabilitiesInput?) {
        // Insertion-ordered; a null field is left out, and a null capabilitiesInput still tracks
        // the event, with an empty map.
        val properties = linkedMapOf<String, String>()
        capabilitiesInput?.run {
            deviceType?.let { properties["deviceType"] = it }
            deviceID?.let { properties["deviceID"] = it }
            serialNumber?.let { properties["serialNumber"] = it }
            universalDeviceID?.let { properties["universalDeviceID"] = it }
            hostID?.let { properties["hostID"] = it }
            hostHardwareID?.let { properties["hostHardwareID"] = it }
            // These two go in as their toString() text.
            productID?.let { properties["productID"] = it.toString() }
            productTypeID?.let { properties["productTypeID"] = it.toString() }
        }
        ScreenViewTracker.trackEventWithMap(event.name, properties)
    }
}
