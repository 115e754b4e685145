package com.tallevo.device.communication.exception

/**
 * A Bluetooth operation on the device failed with the given GATT status.
 */
class BleDeviceOperationException(message: String, val gattStatus: Int) : DeviceOperationException(message, null, gattStatus.toString())
