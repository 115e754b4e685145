package com.tallevo.foundation.exception

/**
 * Base of the app's own exceptions: a message and, when one led to it, the cause.
 */
open class AugustException @JvmOverloads constructor(
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)
