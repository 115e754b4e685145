package unnamed

/** The fingerprint services of the access SDK: over the lock's Bluetooth connection, or through the server (Wi-Fi). */
object FingerprintOperations {

    fun bluetoothFingerprintService(): Ble400BioFingerprintManager =
        Ble400BioFingerprintManager(PelneTroAccessConfig.getSdkConfiguration().keyService)

    fun wifiFingerprintService(): BioFingerprintManager = PelneTroAccessConfig.createTaskQueue()
}
