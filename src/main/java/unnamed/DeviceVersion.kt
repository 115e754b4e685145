package unnamed

/**
 * The setup resources' deviceVersion values that pick a setup flow (DeviceFoundViewModel,
 * KeypadSetupActivity). No file gives the strings: each is the device generation's number, distinct
 * among the versions of one device type.
 */
enum class DeviceVersion(val version: String) {
    DOORBELL("1"),
    DOORBELL_V2("2"),
    DOORBELL_V3("3"),
    KEYPAD_VERSION_1("1"),
    MATRIX_MODULE_SETUP_VERSION("2"),
    DOOR_POSITION_SENSOR_LOCK_VERSION("3"),
}
