package unnamed

/** How a lock is reached right now, as the lock screen's indicator shows it. */
enum class ConnectivityStatus {
    Connected,
    Connecting,
    Disconnected,
    Disabled;

    val isConnected: Boolean
        get() = this == Connected

    /** The strength of the Wi-Fi signal the lock reports. */
    enum class SignalStrength {
        Weak,
        Strong
    }
}
