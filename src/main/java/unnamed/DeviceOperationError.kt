/*
 * Three failure kinds for device operations: bad argument, wrong state, failed disconnection.
 */
package unnamed

enum class DeviceOperationError {
    ILLEGAL_ARGUMENT,
    ILLEGAL_DEVICE_STATE,
    DISCONNECTION_FAILED,
}
