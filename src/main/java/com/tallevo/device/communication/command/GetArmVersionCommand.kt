package com.tallevo.device.communication.command

import com.tallevo.device.communication.notification.ArmVersionNotification
import unnamed.StatusCommand

/** Attempt to read the ARM version of the device  */
class GetArmVersionCommand : StatusCommand<ArmVersionNotification>("ARM_VERSION")
