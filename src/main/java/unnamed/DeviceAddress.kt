package unnamed

/**
 * Where a device's data comes from: directly over Bluetooth, remotely through the service, from a
 * peer bridge, several of these at once, or not known.
 */
enum class DeviceAddress {
    UNSPECIFIED,
    DIRECT,
    REMOTE,
    PEER,
    MIXED,
}
