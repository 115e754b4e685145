/*
 * Lists two failure kinds: an illegal device state, or a failed unarchive.
 */
package unnamed

enum class DeviceStateFailure {
    ILLEGAL_DEVICE_STATE,
    UNARCHIVE_FAILED
}
