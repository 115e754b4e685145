/*
 * Lists setup failure reasons: unknown, adding a device, updating device info.
 */
package unnamed

enum class SetupFailureReason {
    UNKNOWN_FAILURE,
    FAILED_TO_ADD_DEVICE,
    FAILED_TO_UPDATE_DEVICE_INFO
}
