package com.tallevo.device.communication.notification

import unnamed.BaseEvent

/**
 * The lock's answer to RemoveMatterFabricCommand (LockNotificationParser, Matter frame 0x03): the
 * result byte and the fabric index it applies to.
 */
data class RemoveMatterFabricResultNotification(
    val result: Int,
    val fabricIndex: Int
) : BaseEvent()
