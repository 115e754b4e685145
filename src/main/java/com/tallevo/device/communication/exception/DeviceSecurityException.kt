package com.tallevo.device.communication.exception

import com.tallevo.device.core.exception.DeviceException
import unnamed.StatusProvider

/**
 * An Exception that indicated cause of security related issues with device.
 */
class DeviceSecurityException(message: String, override val status: String? = null) : DeviceException(message), StatusProvider
