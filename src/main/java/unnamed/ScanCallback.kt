package unnamed

/**
 * Receives the outcome of one BLE scan that BleScanner.startScan runs: each lock found, the scan's
 * timeout, or a failure with the scanner's error code (BleScanner.scanErrorName).
 */
interface ScanCallback {
    fun onDeviceFound(bleDevice: LockScanResult)

    fun onTimeout()

    fun onFailed(errorCode: Int)
}
