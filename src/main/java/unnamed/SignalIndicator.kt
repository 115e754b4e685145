package unnamed

/** What a signal strength bar shows: not measured yet, unknown, or the measured strength. */
enum class SignalIndicator {
    Idle,
    Unknown,
    Poor,
    Fair,
    Good,
}
