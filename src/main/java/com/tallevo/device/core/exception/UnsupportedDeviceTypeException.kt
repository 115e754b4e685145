package com.tallevo.device.core.exception

/**
 * The operation does not support this kind of device.
 */
open class UnsupportedDeviceTypeException(message: String) : DeviceException(message)
