/*
 * Lists the two connectivity types, WIFI_AP and BLE.
 */
package unnamed

enum class ConnectivityType {
    WIFI_AP, BLE
}
