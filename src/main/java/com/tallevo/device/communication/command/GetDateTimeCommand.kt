package com.tallevo.device.communication.command

import com.tallevo.device.communication.notification.DateTimeNotification
import unnamed.StatusCommand

/**
 * Attempt to get the current date and time on the devices internal clock
 */
class GetDateTimeCommand : StatusCommand<DateTimeNotification>("RTC")
