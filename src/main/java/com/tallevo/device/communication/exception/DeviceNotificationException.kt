package com.tallevo.device.communication.exception

/**
 * A device notification could not be read as a known notification. [payload] is what the parser
 * had when it gave up (for example the unsupported command's name); DeviceNotificationParser hands it
 * on in an UnknownNotification.
 */
class DeviceNotificationException @JvmOverloads constructor(
    message: String,
    val payload: Any? = null,
) : DeviceOperationException(message)
