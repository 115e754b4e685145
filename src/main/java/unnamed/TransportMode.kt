package unnamed

/**
 * How a credential operation reaches the lock. A request is [NoTransport], [Fallback] or one of
 * the [Resolved] modes; ScheduleCredentialUploader resolves a fallback or bridge request to the
 * bridge when it is usable, else to BLE over the same connection.
 */
sealed class TransportMode {

    /** No lock connection: the operation updates the server only. */
    object NoTransport : TransportMode()

    /** The bridge when it is usable, otherwise BLE over [mode]. */
    class Fallback(val mode: ManagedLockConnection) : TransportMode()

    sealed class Resolved(val mode: ManagedLockConnection) : TransportMode() {
        /** A BLE connection to the lock, opened through [mode]. */
        class BleTransportMode(mode: ManagedLockConnection) : Resolved(mode)

        /** The lock's bridge; [mode] is kept for a later fall back to BLE. */
        class BridgeTransportMode(mode: ManagedLockConnection) : Resolved(mode)
    }
}
