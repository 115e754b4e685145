package com.tallevo.device.communication.exception

/**
 * The operation has no form in the protocol the device speaks.
 */
class UnsupportedCommandProtocolException(message: String) : DeviceOperationException(message)
