package unnamed

/**
 * Settings for a keypad
 */
data class KeypadSettings(
    @JsonName("powerSavingMode")
    public var powerSavingMode: Boolean? = null,
    @JsonName("enableDoorbell")
    public var enableDoorbell: Boolean? = null,
    @JsonName("enableMotionSensor")
    public var enableMotionSensor: Boolean? = null,
    @JsonName("enableNightMode")
    public var enableNightMode: Boolean? = null,
    @JsonName("wakeupDistance")
    public var wakeupDistance: Int? = null,
    @JsonName("keypadBrightness")
    public var keypadBrightness: Int? = null,
    @JsonName("speakerVolume")
    public var speakerVolume: Int? = null,
    @JsonName("doorbellNotification")
    public var doorbellNotification: Boolean? = null,
    @JsonName("alexaDoorbellNotification")
    public var alexaDoorbellNotification: Boolean? = null,
    @JsonName("googleAssistantDoorbellNotification")
    public var googleAssistantDoorbellNotification: Boolean? = null,
    @JsonName("keypadEnabled")
    public var keypadEnabled: Boolean? = null
)
