package unnamed

/**
 * Told the value a characteristic read (BleClient.read) returned: AugustBluetoothManager reads the
 * firmware version and the serial number as text.
 */
fun interface ReadCallback {
    fun onReadComplete(value: String?)
}
