/*
 * Exception for a credential failure; it must be given a cause and a status, which it exposes
 * through StatusProvider, and it extends DeviceException directly.
 */
package com.tallevo.device.communication.exception

import com.tallevo.device.core.exception.DeviceException
import unnamed.StatusProvider

class DeviceCredentialException(
    message: String,
    override val cause: Throwable?,
    override val status: String?,
) : DeviceException(message), StatusProvider
