package unnamed

/** Why adding a device failed. */
enum class CreationFailure {
    FAILED_TO_ADD_DEVICE,
    FAILED_TO_UPDATE_DEVICE_INFO,
    UNKNOWN_FAILURE
}
