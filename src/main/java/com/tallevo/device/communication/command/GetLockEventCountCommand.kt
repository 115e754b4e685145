package com.tallevo.device.communication.command

import com.tallevo.device.communication.notification.LockEventCountNotification
import unnamed.StatusCommand

/** Get the unread lock event count  */
class GetLockEventCountCommand : StatusCommand<LockEventCountNotification>("LOCK_EVENTS_UNREAD")
