package unnamed

/**
 * The ways the app reaches a device. BLE and WIFI come first, in the order of [ConnectionType2].
 */
enum class ConnectionType {
    BLE,
    WIFI,
    MATTER,
    SEAMLESS
}
