package com.tallevo.device.communication.notification.usermanagement

import com.tallevo.device.communication.model.CredentialType
import unnamed.BaseEvent

/**
 * A credential cleared from the lock: ClearUserCredentialCommand republishes the set-credential
 * result with whether the user went with it; LockMatterManager emits it without (null).
 */
data class ClearUserCredentialNotification(
    val credentialType: CredentialType,
    val credentialSlot: Int,
    val userRemoved: Boolean? = null,
) : BaseEvent()
