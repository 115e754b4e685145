package unnamed

/** A scanned device's advertisement (name, serial number, lock id, RSSI), ordered by signal: the same thing as [LockScanResult]. */
typealias AugustScanResult = LockScanResult
