package com.tallevo.device.communication.exception

/**
 * Syncing a device's data (users, credentials, firmware versions) failed.
 */
open class DeviceSyncException @JvmOverloads constructor(
    message: String,
    cause: Throwable? = null
) : DeviceOperationException(message, cause)
