package unnamed

/** Told what a BLE scan for one address (BleScannerApi.startScan) finds: the device, a failure, or the end of the scan. */
interface ScanRequest {
    fun onScanResult(scanResult: AugustScanResult?)

    fun onScanFailed(code: Int)

    fun onScanStopped()
}
