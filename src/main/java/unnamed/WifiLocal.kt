/*
 * Exposes an SSID and password pair as plain strings.
 */
package unnamed

interface WifiLocal {
    fun getSsid(): String
    fun getPassword(): String
}
