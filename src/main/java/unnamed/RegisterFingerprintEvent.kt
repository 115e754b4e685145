package unnamed

/**
 * The errors that end a keypad or lock fingerprint registration step. Routes carry the constant's
 * name, and the error screen reads it back with valueOf.
 */
enum class RegisterFingerprintEvent {
    EntryPandoraConnectionError,
    EntryPinsNetworkFailure,
    EntryResourceNetworkFailure,
    FingerprintRegistrationTimedOut,
    LockConnectionBluetoothError,
    LockConnectionOtherError,
    ScanningFingerprintError,
}
