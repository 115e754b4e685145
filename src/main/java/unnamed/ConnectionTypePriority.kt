package unnamed

/** The connection types, best first: ConnectionType is declared in priority order (BLE, WIFI, MATTER, SEAMLESS). */
fun Iterable<ConnectionType>.sortedByPriority(): List<ConnectionType> = sorted()
