package com.tallevo.device.communication.notification.usermanagement

import com.tallevo.device.communication.model.CredentialType
import unnamed.BaseEvent

/**
 * A credential's Matter info (0x83/0x03), as LockNotificationParser builds it: the credential's type
 * and index and the type and index of the credential it is merged with (each null when the lock
 * sends 0xFF).
 */
data class CredentialMatterInfoNotification(
    val credentialType: CredentialType,
    val credentialIndex: Int,
    val mergedCredentialType: Int?,
    val mergedCredentialIndex: Int?,
) : BaseEvent()
