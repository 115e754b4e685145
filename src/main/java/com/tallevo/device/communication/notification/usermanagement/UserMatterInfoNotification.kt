package com.tallevo.device.communication.notification.usermanagement

import unnamed.BaseEvent

/**
 * A user's Matter info (0x81/0x0B), as LockNotificationParser builds it: the 4-byte Matter user
 * unique id (fabricIndex), the creator fabric index (matterNodeId) and the last modifier fabric
 * index (sessionCypher); each null when the lock sends all bits set.
 */
data class UserMatterInfoNotification(
    val userIndex: Int,
    val fabricIndex: Long?,
    val matterNodeId: Int?,
    val sessionCypher: Int?,
) : BaseEvent()
