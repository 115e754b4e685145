package unnamed

/**
 * Why registering or removing a fingerprint failed. Each is the cause handed on with the failure,
 * and the screen picks its error page from it.
 */
sealed class FingerprintErrors(message: String) : Exception(message) {
    object AuthFailure : FingerprintErrors("Fingerprint operation was not authorized")
    object BluetoothError : FingerprintErrors("Bluetooth error during the fingerprint operation")
    object BluetoothFailure : FingerprintErrors("Bluetooth failure during the fingerprint operation")
    object ConnectionFailure : FingerprintErrors("Connection to the lock failed")
    object LockConnectionError : FingerprintErrors("Lock connection error")
    object MtuFailure : FingerprintErrors("Network failure during the fingerprint operation")
    object PairingFailure : FingerprintErrors("Pairing with the lock failed")
    object ScanFailure : FingerprintErrors("Fingerprint scan failed")
    object ScanningError : FingerprintErrors("Fingerprint scanning error")
}
