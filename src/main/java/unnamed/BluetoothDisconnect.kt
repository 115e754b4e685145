package unnamed

/** The device's Bluetooth link dropped while an operation was running on it. */
object BluetoothDisconnect : Exception()
