package unnamed

/**
 * Returns the state currentState derives from this driver's connectionStates.
 */
fun BleConnectionDriver.connectionState(): ConnectionState = currentState(connectionStates)
