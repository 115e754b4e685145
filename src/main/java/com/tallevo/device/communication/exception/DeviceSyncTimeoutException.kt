package com.tallevo.device.communication.exception

/**
 * A device sync did not finish in time.
 */
class DeviceSyncTimeoutException(message: String) : DeviceSyncException(message)
