package unnamed

/** The BLE connection priority a connection lock asks for (BleRequests maps it to BluetoothGatt's). */
enum class ConnectionPriority {
    LOW_POWER,
    BALANCED,
    HIGH,
}
