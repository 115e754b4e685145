/*
 * Models a lock's connection over one of three transports, each carrying a ConnectionStatus. The
 * Wifi and Seamless variants also carry a SignalStrength through HasSignalStrength.
 */
package unnamed

sealed class LockConnectivityState {

    enum class ConnectionStatus {
        Connecting,
        Connected,
        Disconnected,
        Disabled
    }

    enum class SignalStrength {
        Weak,
        Strong,
        Unknown
    }

    abstract val status: ConnectionStatus

    data class Bluetooth(
        override val status: ConnectionStatus
    ) : LockConnectivityState()

    data class Wifi(
        override val status: ConnectionStatus,
        override val strength: SignalStrength
    ) : LockConnectivityState(), HasSignalStrength

    data class Seamless(
        override val status: ConnectionStatus,
        override val strength: SignalStrength,
        val connectedRemotely: Boolean
    ) : LockConnectivityState(), HasSignalStrength

    /**
     * Lets callers read strength from Wifi or Seamless alike; Bluetooth does not implement it, so
     * test with "is" before reading.
     */
    interface HasSignalStrength {
        val strength: SignalStrength
    }
}
