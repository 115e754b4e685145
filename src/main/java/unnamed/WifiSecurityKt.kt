/*
 * Maps each WifiSecurity value to a fixed integer code, exposed by both securityCode() and code.
 */
package unnamed

internal fun WifiSecurity.securityCode(): Int = code
internal val WifiSecurity.code: Int
  get() {

  return when (this) {
    WifiSecurity.OPEN -> 0
    WifiSecurity.WEP -> 1
    WifiSecurity.WPA -> 2
    WifiSecurity.WPA2 -> 3
    WifiSecurity.WPA_WPA2 -> 4
    WifiSecurity.UNKNOWN -> 15
  }

}
