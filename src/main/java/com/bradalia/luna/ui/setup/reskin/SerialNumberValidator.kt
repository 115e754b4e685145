/*
 * Parses and checks device serial numbers that are scanned or typed during setup, and reports
 * setup analytics. extractSerialNumber cuts a scanned code down to the serial. isValidSerial
 * checks it against a regex built lazily from the prefix letters that each AugDeviceType maps to,
 * and isSensorSerial and isLockSerial classify it by DeviceType2 prefixes. reportEventForRoute
 * turns a generic validation event plus the current route name into a route-specific event before
 * handing it to AnalyticsTracker, while reportEvent sends the event unchanged.
 * cancelDeviceSelection closes an activity with a cancel result code.
 */
package com.bradalia.luna.ui.setup.reskin

import android.app.Activity
import android.text.TextUtils
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.commons.model.AugDeviceType.*
import com.bradalia.luna.model.capability.CapabilitiesInput
import java.util.regex.Pattern
import unnamed.AnalyticsEvent2
import unnamed.AnalyticsEvent2.*
import unnamed.AnalyticsTracker
import unnamed.DeviceType2
import unnamed.Logger4
import unnamed.LoggerProvider

object SerialNumberValidator {

    /**
     * Lazy, so the pattern is built on first use, after logger is set; building it calls
     * deviceTypePrefix, which logs for unhandled types.
     */
    private val serialPattern by lazy { createSerialPattern() }
    private val logger: Logger4 = LoggerProvider.getLogger(SerialNumberValidator::class.java.simpleName)

    private fun createSerialPattern(): Pattern {
        // One character from the combined prefix set followed by exactly nine word characters;
        // with matches() the whole serial must be ten characters long, so K123456789 passes while
        // K12345678 fails.
        return Pattern.compile("^[${getAllDeviceTypePrefixes()}]\\w{9}")
    }

    fun extractSerialNumber(codeValue: String): String {
        // Spaces are removed first, so "AUG: K12 3456789$xyz" becomes "AUG:K123456789$xyz".
        var value = codeValue.replace(" ", "")
        var start = value.indexOf("AUG:")
        val end = value.indexOf("$")

        // Everything from the first $ onward is dropped and the marker is searched for again, so a
        // marker that appears only after $ is no longer found; in the example end is 14 and the
        // value becomes "AUG:K123456789".
        if (end != -1) {
            value = value.substring(0, end)
            start = value.indexOf("AUG:")
        }

        // Without the marker, the space-free (and possibly truncated) text is returned as it is;
        // with the marker, only the text after it is kept, here "K123456789".
        if (!TextUtils.isEmpty(value) && start > -1) {
            start += 4 // skip past the AUG:
            value = value.substring(start)
        }
        return value
    }

    /**
     * Returns the prefix characters for the serial number,
     * used to indicate the type of device.
     *
     * @param type the [AugDeviceType] to find
     *
     * @return the prefix characters matching the device type
     */
    private fun deviceTypePrefix(type: AugDeviceType) = when (type) {
        LOCK -> "LMQBSY"
        DOORBELL -> "D"
        KEYPAD -> "K"
        BRIDGE -> "C"
        CHIME -> "W"
        ALARM_HUB -> "H"
        ALARM_KEYPAD -> "P"
        EXTERNAL_SIREN -> "E"
        INTERNAL_SIREN -> "I"
        SMOKE_SENSOR -> "Z"
        BREAK_IN_SENSOR -> "V"
        BUTTON -> "N"
        INDOOR_CONTACT -> "O"
        OUTDOOR_CONTACT -> "R"
        KEYFOB -> "F"
        ALARM_PIR_INDOOR -> "T"
        ALARM_PIR_OUTDOOR -> "G"
        DOOR_POSITION_SENSOR -> "X"
        else -> {
            // Unhandled types add no characters to the pattern's first-character set.
            logger.warn("Device Type {} not handled", type)
            ""
        }
    }

    fun isValidSerial(serialNo: String): Boolean {
        // Blank input is rejected before the regex runs.
        return !serialNo.isBlank() && serialPattern.matcher(serialNo).matches()
    }

    fun isSensorSerial(serialNumber: String): Boolean {
        // Tests only the prefix, with no length or format check, so this can be true for a serial
        // that isValidSerial rejects; it uses DeviceType2 values, not the letters from
        // deviceTypePrefix.
        return serialNumber.startsWith(DeviceType2.ALARM_HUB.value) ||
            serialNumber.startsWith(DeviceType2.INDOOR_CONTACT.value) ||
            serialNumber.startsWith(DeviceType2.OUTDOOR_CONTACT.value) ||
            serialNumber.startsWith(DeviceType2.SHOCK.value) ||
            serialNumber.startsWith(DeviceType2.KEYFOB.value) ||
            serialNumber.startsWith(DeviceType2.KEYPAD_ALARM.value) ||
            serialNumber.startsWith(DeviceType2.INDOOR_PIR_SENSOR.value) ||
            serialNumber.startsWith(DeviceType2.OUTDOOR_PIR_SENSOR.value) ||
            serialNumber.startsWith(DeviceType2.INTERNAL_SIREN.value) ||
            serialNumber.startsWith(DeviceType2.EXTERNAL_SIREN.value) ||
            serialNumber.startsWith(DeviceType2.SMOKE_SENSOR.value) ||
            serialNumber.startsWith(DeviceType2.PANIC_BUTTON.value)
    }

    fun isLockSerial(serialNum: String): Boolean {
        // The same prefix-only test as isSensorSerial, over a different set of DeviceType2 values.
        return serialNum.startsWith(DeviceType2.LOCK.value) ||
            serialNum.startsWith(DeviceType2.SUPPORTED_MODULE.value) ||
            serialNum.startsWith(DeviceType2.CABINATE_LOCK.value) ||
            serialNum.startsWith(DeviceType2.DELIVERY_BOX.value) ||
            serialNum.startsWith(DeviceType2.SMART_SAFE.value) ||
            serialNum.startsWith(DeviceType2.SAHARA.value) ||
            serialNum.startsWith(DeviceType2.DOOR_POSITION_SENSOR.value)
    }

    /**
     * Returns a String of all known device type prefixes.
     */
    private fun getAllDeviceTypePrefixes() = AugDeviceType.values().joinToString(separator = "") { deviceTypePrefix(it) }

    /**
     * The key is the route name followed directly by the event name; for example,
     * BARCODE_SCANNER_ROUTE plus AG_DEVICE_SERIALNUMBER_VALIDATION_SUCCESSFUL gives
     * AG_PANDORA_QRCODE_SETUP_SUCCESSFUL, and eight route and event pairs are mapped in all.
     */
    private fun resolveEventType(eventType: AnalyticsEvent2, currentDestRoute: String): AnalyticsEvent2 = when (currentDestRoute + eventType.name) {
        ActivityRedirectRoutes.RedirectRoute.BARCODE_SCANNER_ROUTE.name +
            AG_DEVICE_SERIALNUMBER_VALIDATION_SUCCESSFUL.name -> AG_PANDORA_QRCODE_SETUP_SUCCESSFUL

        ActivityRedirectRoutes.RedirectRoute.MANUAL_ENTRY_ROUTE.name +
            AG_DEVICE_OWNED_BY_ANOTHER_USER.name -> AG_PANDORA_MANUAL_ENTRY_SETUP_FAILED_OWNED_BY_ANOTHER_USER

        ActivityRedirectRoutes.RedirectRoute.BARCODE_SCANNER_ROUTE.name +
            AG_DEVICE_SERIALNUMBER_VALIDATION_FAILED.name -> AG_PANDORA_QRCODE_SETUP_FAILED

        ActivityRedirectRoutes.RedirectRoute.BARCODE_SCANNER_ROUTE.name +
            AG_DEVICE_OWNED_BY_CURRENT_USER.name -> AG_PANDORA_QRCODE_SETUP_FAILED_OWNED_BY_CURRENT_USER

        ActivityRedirectRoutes.RedirectRoute.MANUAL_ENTRY_ROUTE.name +
            AG_DEVICE_SERIALNUMBER_VALIDATION_SUCCESSFUL.name -> AG_PANDORA_MANUAL_ENTRY_SETUP_SUCCESSFUL
        ActivityRedirectRoutes.RedirectRoute.MANUAL_ENTRY_ROUTE.name +
            AG_DEVICE_OWNED_BY_CURRENT_USER.name -> AG_PANDORA_MANUAL_ENTRY_SETUP_FAILED_OWNED_BY_CURRENT_USER

        ActivityRedirectRoutes.RedirectRoute.MANUAL_ENTRY_ROUTE.name +
            AG_DEVICE_SERIALNUMBER_VALIDATION_FAILED.name -> AG_PANDORA_MANUAL_ENTRY_SETUP_FAILED

        ActivityRedirectRoutes.RedirectRoute.BARCODE_SCANNER_ROUTE.name +
            AG_DEVICE_OWNED_BY_ANOTHER_USER.name -> AG_PANDORA_QRCODE_SETUP_FAILED_OWNED_BY_ANOTHER_USER

        else -> {
            // Any other pair, including an unknown route string, is logged and reported as a QR
            // code setup failure.
            logger.error("This is an Invlid EventType $eventType or Destination $currentDestRoute ")
            AG_PANDORA_QRCODE_SETUP_FAILED
        }
    }

    /**
     * Sends the event as given, with only the serial number as capabilities input.
     */
    fun reportEvent(eventType: AnalyticsEvent2, serialNumber: String) {
        AnalyticsTracker.applyCapabilities(
            event = eventType,
            capabilitiesInput = CapabilitiesInput(
                serialNumber = serialNumber,
            ),
        )
    }

    /**
     * Like reportEvent, but first maps the event through resolveEventType, so currentDestRoute
     * must equal a RedirectRoute name to get a route-specific event.
     */
    fun reportEventForRoute(eventType: AnalyticsEvent2, serialNumber: String, currentDestRoute: String) {

        AnalyticsTracker.applyCapabilities(
            event = resolveEventType(eventType = eventType, currentDestRoute = currentDestRoute),
            capabilitiesInput = CapabilitiesInput(
                serialNumber = serialNumber,
            ),
        )
    }

    /**
     * The device is canceled not selected
     */
    fun cancelDeviceSelection(activity: Activity) {
        // The result is set before finish, so the calling activity receives it.
        activity.setResult(ResultCode.DEVICE_NOT_SELECTED_CANCELED.code)
        activity.finish()
    }

    /**
     * Integer codes passed to Activity.setResult.
     */
    enum class ResultCode(val code: Int) {
        DEVICE_NOT_SELECTED_CANCELED(3),
    }
}
