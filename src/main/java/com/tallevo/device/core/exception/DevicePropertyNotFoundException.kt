package com.tallevo.device.core.exception

import com.tallevo.foundation.exception.AugustException
import unnamed.PropertyKeyProvider

/**
 * Thrown when a device property is not found.
 */
class DevicePropertyNotFoundException(override val message: String) : AugustException() {
    /**
     * Uses the property class's simple name, without its package, as the message.
     */
    constructor(property: Class<out PropertyKeyProvider>) : this(property.simpleName)
}
