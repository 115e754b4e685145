package unnamed

/** Answer of ble/initiatecomm/{serialNumber}: the key that the secure BLE session begins with. */
data class InitiateBleCommunicationResponse(val key: String)
