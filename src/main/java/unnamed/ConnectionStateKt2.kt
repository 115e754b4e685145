package unnamed

/**
 * Returns the latest state of this driver's connectionStates (its replayed value).
 */
fun BleConnectionDriver.connectionState(): ConnectionState = connectionStates.replayCache.last()
