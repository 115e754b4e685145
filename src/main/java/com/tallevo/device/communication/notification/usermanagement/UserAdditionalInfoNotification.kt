package com.tallevo.device.communication.notification.usermanagement

import unnamed.BaseEvent

/**
 * A user's additional info (0x81/0x02), as LockNotificationParser builds it: the week-day and
 * year-day schedule counts and the credential count (bytes 3 to 5, in the order the user sync
 * reads them) and the slot's 2-byte unique id (awiCode).
 */
data class UserAdditionalInfoNotification(
    val userIndex: Int,
    val credentialRuleMapByte: Int,
    val credentialCount1: Int,
    val credentialCount2: Int,
    val awiCode: Int,
) : BaseEvent()
