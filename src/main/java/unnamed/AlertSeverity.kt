package unnamed

/** How serious an alert is; it picks the alert's colours. */
enum class AlertSeverity {
    NEUTRAL,
    POSITIVE,
    WARNING,
    ERROR
}
