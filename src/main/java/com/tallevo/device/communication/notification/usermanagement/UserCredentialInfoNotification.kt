/*
 * Reports one credential belonging to a user slot: its index, type, slot and status, plus the
 * index of the next credential when there is one. As an immutable BaseEvent, its equals, hashCode
 * and toString cover all six fields, so two reports with the same values behave as equal keys in
 * maps and sets.
 */
package com.tallevo.device.communication.notification.usermanagement

import com.tallevo.device.communication.model.CredentialType
import unnamed.BaseEvent
import unnamed.CredentialStatus

class UserCredentialInfoNotification(
    val userSlot: Int,
    val credentialIndex: Int,
    val credentialType: CredentialType,
    val credentialSlot: Int,
    val credentialStatus: CredentialStatus,
    val nextCredentialIndex: Int?
) : BaseEvent() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is UserCredentialInfoNotification) return false

        if (userSlot != other.userSlot)
            return false
        if (credentialIndex != other.credentialIndex)
            return false
        if (credentialType != other.credentialType)
            return false
        if (credentialSlot != other.credentialSlot)
            return false
        if (credentialStatus != other.credentialStatus)
            return false
        // A null nextCredentialIndex never equals a number, so a report with no next index differs
        // from one pointing at index 0.
        if (nextCredentialIndex != other.nextCredentialIndex)
            return false

        return true
    }

    override fun hashCode(): Int {
        var result = userSlot
        result = 31 * result + credentialIndex
        result = 31 * result + credentialType.hashCode()
        result = 31 * result + credentialSlot
        result = 31 * result + credentialStatus.hashCode()
        // Null maps to 0 in the hash, so those two cases can collide, and equals then separates
        // them.
        result = 31 * result + (nextCredentialIndex ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserCredentialInfoNotification(userSlot=$userSlot, credentialIndex=$credentialIndex, credentialType=$credentialType, credentialSlot=$credentialSlot, credentialStatus=$credentialStatus, nextCredentialIndex=$nextCredentialIndex)"
    }

}
