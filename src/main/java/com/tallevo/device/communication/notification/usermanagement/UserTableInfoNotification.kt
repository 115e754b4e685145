package com.tallevo.device.communication.notification.usermanagement

import unnamed.BaseEvent

/**
 * The lock's user table info (master command 0x81, subcommand 0x00), as LockNotificationParser
 * builds it: the 4-byte table version, the first changed user slot (null when 0xFFFF: nothing
 * changed) and the name count.
 */
data class UserTableInfoNotification(
    val userSelectButtonMap: Long,
    val awiCode: Int?,
    val nameCount: Int,
) : BaseEvent()
