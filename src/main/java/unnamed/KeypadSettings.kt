package unnamed

import com.squareup.moshi.Json

/**
 * Settings for a keypad
 */
data class KeypadSettings(
    @Json(name = "powerSavingMode")
    public var powerSavingMode: Boolean? = null,
    @Json(name = "enableDoorbell")
    public var enableDoorbell: Boolean? = null,
    @Json(name = "enableMotionSensor")
    public var enableMotionSensor: Boolean? = null,
    @Json(name = "enableNightMode")
    public var enableNightMode: Boolean? = null,
    @Json(name = "wakeupDistance")
    public var wakeupDistance: Int? = null,
    @Json(name = "keypadBrightness")
    public var keypadBrightness: Int? = null,
    @Json(name = "speakerVolume")
    public var speakerVolume: Int? = null,
    @Json(name = "doorbellNotification")
    public var doorbellNotification: Boolean? = null,
    @Json(name = "alexaDoorbellNotification")
    public var alexaDoorbellNotification: Boolean? = null,
    @Json(name = "googleAssistantDoorbellNotification")
    public var googleAssistantDoorbellNotification: Boolean? = null,
    @Json(name = "keypadEnabled")
    public var keypadEnabled: Boolean? = null
)
