/*
 * Gives a BLE manager a shortcut that reads the current value of its connection state flow.
 */
package unnamed

@Suppress("ktlint:standard:property-naming")
val BaseBleManager.currentConnectionState: ConnectionState
    get() = connectionStateFlow.currentState()
