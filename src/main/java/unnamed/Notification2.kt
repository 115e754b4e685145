package unnamed

/** A notification from a device, and the path it arrived by. */
interface Notification2 {
    val source: NotificationSource

    /** How a notification reached the app: over BLE, through the bridge, or over Matter. */
    enum class NotificationSource {
        BLE,
        BLE_SECURE,
        BLE_MAPPED,
        REMOTE,
        REMOTE_MAPPED,
        MATTER,
    }
}
