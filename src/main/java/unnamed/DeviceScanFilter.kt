package unnamed

/**
 * Which devices a BLE scan reports (BleDeviceScanner.scan); DeviceTracker's background scan
 * takes every device.
 */
sealed class DeviceScanFilter {

    /** True for a scan record the scan passes on (ScanRecordFlow's record filter). */
    abstract fun matches(record: DeviceScanRecord): Boolean

    /** Every scanned device. */
    object All : DeviceScanFilter() {
        override fun matches(record: DeviceScanRecord): Boolean = true
    }
}
