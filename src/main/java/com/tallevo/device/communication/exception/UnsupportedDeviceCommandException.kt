package com.tallevo.device.communication.exception

/**
 * The command, or its arguments, is not supported over the device's protocol or connection.
 */
class UnsupportedDeviceCommandException(message: String) : DeviceCommandException(message)
