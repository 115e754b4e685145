package com.tallevo.device.core.exception

import com.tallevo.device.core.model.DeviceId

/**
 * A request was given the id of a device of a kind it does not handle.
 */
class UnsupportedDeviceTypeArgumentException(deviceId: DeviceId) :
    UnsupportedDeviceTypeException("Device type of $deviceId is not supported here")
