package unnamed

/** Body of ble/initiatecomm/{serialNumber}: the two random numbers that open a device's secure BLE session. */
data class InitiateBleCommunicationRequest(val rand1: Int, val rand2: Int)
