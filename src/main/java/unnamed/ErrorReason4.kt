package unnamed

/**
 * The remote operation on device failed, or no Bluetooth connection found
 */
enum class ErrorReason4 {
    UNABLE_TO_GET_CAPABILITIES,
    UNABLE_TO_LOAD_CREDENTIALS,
    UNABLE_TO_LOAD_ENTRY_CODE,
    UNABLE_TO_SAVE_ENTRY_CODE,
    UNABLE_TO_REMOVE_ENTRY_CODE,
    ENTRY_CODE_ALREADY_EXIST,

    /**
     * The operation could not complete because there was no Bluetooth connection to the device.
     */
    NO_BLUETOOTH_CONNECTION,

    /**
     * The operation could not complete because there was no Bluetooth or Wifi connection to the device.
     */
    NO_BLUETOOTH_OR_WIFI_CONNECTION
}
