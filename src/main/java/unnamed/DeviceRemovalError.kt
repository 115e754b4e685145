/*
 * Lists why removing a device can fail: remotely, locally, or because the id is missing.
 */
package unnamed

enum class DeviceRemovalError {
    FAILED_TO_REMOVE_REMOTE,
    FAILED_TO_REMOVE_LOCAL,
    DEVICE_ID_IS_NULL
}
