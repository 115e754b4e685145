package com.tallevo.device.communication.notification.usermanagement

import com.tallevo.device.communication.model.CredentialType
import unnamed.BaseEvent

/**
 * A credential's additional info (0x83/0x02), as LockNotificationParser builds it: the type, the
 * slot and the 2-byte unique id of the user slot it belongs to (credentialDigest).
 */
data class CredentialAdditionalInfoNotification(
    val credentialType: CredentialType,
    val credentialIndex: Int,
    val credentialDigest: Int,
) : BaseEvent()
