/*
 * Exception for network failures, carrying a message and an optional underlying cause.
 */
package com.bradalia.luna.exception

import com.tallevo.foundation.exception.AugustException

class NetworkException(message: String, cause: Throwable?) : AugustException(message, cause)
