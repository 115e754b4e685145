/*
 * Wi-Fi setup result event whose ErrorProvider error may be null.
 */
package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.ErrorStatus
import unnamed.BaseEvent
import unnamed.ErrorProvider

data class SetupWifiResultNotification(
    override val error: ErrorStatus?
) : BaseEvent(), ErrorProvider<ErrorStatus?>
