package com.tallevo.device.communication.command

import com.tallevo.device.communication.notification.BatteryVoltageNotification
import unnamed.StatusCommand

/** Attempt to retrieve the battery voltage of the lock  */
class GetBatteryVoltageCommand : StatusCommand<BatteryVoltageNotification>("BATTERY_VOLTAGE")
