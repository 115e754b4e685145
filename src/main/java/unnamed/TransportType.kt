/*
 * Names the two transports, BLE and NETWORK.
 */
package unnamed

enum class TransportType {
    BLE, NETWORK
}
