package unnamed

/** Why removing a device failed (BridgeManager.removeConnectedDevice). */
enum class RemovalFailure {
    FAILED_TO_REMOVE_DEVICE,
    FAILED_TO_UPDATE_DEVICE_INFO,
    UNKNOWN_FAILURE
}
