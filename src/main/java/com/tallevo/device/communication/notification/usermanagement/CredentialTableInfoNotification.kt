package com.tallevo.device.communication.notification.usermanagement

import com.tallevo.device.communication.model.CredentialType
import unnamed.BaseEvent

/**
 * The lock's credential table info for one credential type (master command 0x83, subcommand 0x00),
 * as LockNotificationParser builds it: the 4-byte credential index, the AWI code and the credential
 * key index (null when 0xFFFF).
 */
data class CredentialTableInfoNotification(
    val credentialType: CredentialType,
    val credentialIndex: Long,
    val awiCode: Int,
    val credentialKeyIndex: Int?,
) : BaseEvent()
