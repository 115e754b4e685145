package unnamed

/** kotlinx StateFlow under the name the connection drivers use for it (BleConnectionDriver.connectionStates). */
typealias StateStream<T> = kotlinx.coroutines.flow.StateFlow<T>
