package com.tallevo.device.communication.notification.usermanagement

import unnamed.BaseEvent

/**
 * A user's whole name, joined by GetUserNameCommand from the RawUserNameNotification parts.
 */
data class UserNameNotification(
    val userSlot: Int,
    val userName: String,
) : BaseEvent()
