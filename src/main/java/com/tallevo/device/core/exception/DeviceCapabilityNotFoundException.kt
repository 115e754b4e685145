package com.tallevo.device.core.exception

/**
 * The device does not report the capability asked for.
 */
class DeviceCapabilityNotFoundException(type: Class<*>) : DeviceException("Device has no capability ${type.simpleName}")
