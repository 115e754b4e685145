/*
 * Enumerates exactly two choices, BLE and WIFI, with no attached data.
 */
package unnamed

enum class ConnectionType2 {
    BLE,
    WIFI
}
