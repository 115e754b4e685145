/*
 * Enumerates Wi-Fi security types from OPEN to WPA_WPA2, plus UNKNOWN.
 */
package unnamed

enum class WifiSecurity {
    OPEN,
    WEP,
    WPA,
    WPA2,
    WPA_WPA2,
    UNKNOWN
}
