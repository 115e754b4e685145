package unnamed

/** Scans for the device at a Bluetooth address; the request object receives the result and cancels the scan. */
interface BleScannerApi {
    fun startScan(address: String, request: ScanRequest)

    fun cancelScan(request: ScanRequest)
}
