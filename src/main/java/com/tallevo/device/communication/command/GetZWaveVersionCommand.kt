/*
 * Requests the ZWAVE_VERSION status and reads the reply as a ZWaveVersionNotification, with all
 * behaviour taken from StatusCommand.
 */
package com.tallevo.device.communication.command

import com.tallevo.device.communication.notification.ZWaveVersionNotification
import unnamed.StatusCommand

class GetZWaveVersionCommand : StatusCommand<ZWaveVersionNotification>("ZWAVE_VERSION")
