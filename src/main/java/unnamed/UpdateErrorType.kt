package unnamed

/**
 * Why a firmware check or update failed; the error route carries the constant's name and the
 * error screen picks its message from it.
 */
enum class UpdateErrorType {
    CHECK_FAILED,
    CHECK_TIMEOUT,
    UPDATE_FAILED,
    UPDATE_BLE_UNAVAILABLE,
    UPDATE_BLE_CONNECTION_LOST,
    BATTERY_LOW,
    NETWORK_ERROR,
    GET_FIRMWARE_IMAGE_FAILED,
}
