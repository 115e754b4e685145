package unnamed

/** Why an operation on a lock or keypad failed to reach it (UnregisterPandoraFingerprintViewModel). */
sealed class ConnectionErrors : Exception() {
    /** The lock's Bluetooth connection could not be made. */
    object BluetoothConnectionError : ConnectionErrors()

    /** The server could not be reached. */
    object NetworkError : ConnectionErrors()
}
