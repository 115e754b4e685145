package unnamed

/**
 * What the keypad settings screen shows: the keypad's settings and device info, copied in when
 * they load and changed in place as the user flips a toggle, and the message of the last failed
 * save.
 */
class PandoraSettingsState(
    var powerSaveMode: Boolean = false,
    var enableDoorbell: Boolean = false,
    var enableNightMode: Boolean = false,
    var enableSound: Boolean = false,
    var enableVolume: Boolean = false,
    var enableAudio: Boolean? = null,
    var enableLed: Boolean? = null,
    var brightness: Int? = null,
    var firmwareVersion: String = "",
    var serialNumber: String = "",
    var batteryLevel: BatteryLevel = BatteryLevel(""),
    var errorMessage: Int = 0,
)
