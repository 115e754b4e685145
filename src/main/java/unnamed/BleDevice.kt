package unnamed

/** A device found by a Bluetooth scan: the same thing as [LockScanResult] (built from a ScanResult, sorted by its natural order). */
typealias BleDevice = LockScanResult
