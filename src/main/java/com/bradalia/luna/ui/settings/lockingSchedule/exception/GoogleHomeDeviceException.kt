/*
 * Error type for Google Home device failures whose status defaults to the cause's status, when it
 * has one.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.exception

import com.tallevo.foundation.exception.AugustException
import unnamed.StatusProvider

class GoogleHomeDeviceException(
    message: String,
    cause: Throwable? = null,
    override val status: String? = (cause as? StatusProvider)?.status,
) : AugustException(message, cause), StatusProvider
