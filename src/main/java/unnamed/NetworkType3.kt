/*
 * Names the two network transports a value can be: Wifi or Bluetooth.
 */
package unnamed

enum class NetworkType3 {
    Wifi,
    Bluetooth
}
