package unnamed

/** How usable a measured Wi-Fi or BLE signal is, worst first. */
enum class SignalQuality {
    POOR,
    OKAY,
    GOOD,
}
