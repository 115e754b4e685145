package com.tallevo.device.core.exception

/**
 * The device asked for is not known to the app (not paired, not in the account).
 */
class DeviceNotFoundException(message: String) : DeviceException(message)
