/*
 * Names the ways unregistering can fail: network, Bluetooth connection, or a general error.
 */
package unnamed

enum class UnregisterError {
    UnregisteringNetworkFailure,
    UnregisteringBluetoothConnectionError,
    GeneralError
}
