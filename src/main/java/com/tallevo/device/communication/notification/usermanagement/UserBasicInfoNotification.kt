package com.tallevo.device.communication.notification.usermanagement

import com.tallevo.device.communication.model.LockUserCreator
import com.tallevo.device.communication.model.LockUserStatus
import com.tallevo.device.communication.model.LockUserType
import unnamed.BaseEvent

/**
 * A user's basic info (0x81/0x01), as LockNotificationParser builds it: the slot, its record
 * version (rawUserType), status, creator, type, the next user slot (awiCode, null at the end) and
 * the Matter node id or Z-Wave source table, depending on the creator.
 */
data class UserBasicInfoNotification(
    val userIndex: Int,
    val rawUserType: Int,
    val userStatus: LockUserStatus,
    val creator: LockUserCreator,
    val userType: LockUserType,
    val awiCode: Int?,
    val nodeId: Int?,
    val sourceTable: Int?,
) : BaseEvent()
