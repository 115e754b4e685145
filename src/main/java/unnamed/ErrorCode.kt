/*
 * Failure causes: loading user or credentials, device connection, missing Bluetooth or Wi-Fi,
 * entry-code limit.
 */
package unnamed

enum class ErrorCode {
    UNKNOWN,
    UNABLE_TO_LOAD_USER,
    UNABLE_TO_LOAD_CREDENTIALS,
    UNABLE_TO_CONNECT_DEVICE,
    NO_BLUETOOTH_CONNECTION,
    NO_BLUETOOTH_OR_WIFI_CONNECTION,
    MAX_ENTRY_CODES_REACHED;
}
