package com.tallevo.device.core.exception

/**
 * The device cannot be reached over the asked connection type.
 */
class UnsupportedConnectionTypeException(message: String) : DeviceException(message)
