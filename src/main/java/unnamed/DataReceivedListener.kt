package unnamed

/** Nordic's callback for notified or indicated characteristic data. */
typealias DataReceivedListener = no.nordicsemi.android.ble.callback.DataReceivedCallback
