package unnamed

/**
 * Why pushing the network credentials to a device failed (the error code of
 * DeviceSetupConnector.connect): the lock answers "WRONG_KEY" or "NOT_FOUND", anything else is
 * UNKNOWN.
 */
enum class DeviceSetupError {
    UNKNOWN,
    INCORRECT_CREDENTIALS,
    SSID_NOT_FOUND
}
