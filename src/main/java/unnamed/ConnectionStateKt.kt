/*
 * Reads the present value of a BridgeConnection's connectionStateFlow without collecting it.
 */
package unnamed

public fun BridgeConnection.currentConnectionState(): ConnectionState = connectionStateFlow.currentState()
