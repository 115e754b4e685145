package com.tallevo.device.core.exception

import com.tallevo.foundation.exception.AugustException
import unnamed.StatusProvider

/**
 * Base class for device-specific exceptions.
 */
open class DeviceException : AugustException {
    constructor() : super()
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)

    /**
     * Appends the status only when this exception also implements StatusProvider and its status is
     * neither null nor empty; otherwise returns the base string unchanged.
     */
    override fun toString(): String {
        val baseString = super.toString()
        if (this is StatusProvider) {
            val status = this.status
            return if (!status.isNullOrEmpty()) {
                "$baseString / status=${this.status}"
            } else {
                baseString
            }
        } else {
            return baseString
        }
    }
}
