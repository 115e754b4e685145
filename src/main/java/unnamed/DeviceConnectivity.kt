package unnamed

/** How the app currently reaches a device: over Bluetooth, over Wi-Fi, or through a bridge. */
sealed interface DeviceConnectivity {

    val state: ConnectionState

    enum class ConnectionState {
        Connected,
        Connecting,
        Disconnected,
    }

    /** A Wi-Fi signal reading, as the level the device reports. */
    data class SignalStrength(val level: Int)

    data class Bluetooth(override val state: ConnectionState) : DeviceConnectivity

    data class Wifi(
        override val state: ConnectionState,
        val signalStrength: SignalStrength? = null,
    ) : DeviceConnectivity

    /** Through a bridge; viaWifi tells whether the bridge itself is on Wi-Fi. */
    data class Bridge(
        override val state: ConnectionState,
        val viaWifi: Boolean,
        val signalStrength: SignalStrength? = null,
    ) : DeviceConnectivity
}
