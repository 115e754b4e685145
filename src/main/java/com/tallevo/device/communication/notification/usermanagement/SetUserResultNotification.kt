/*
 * Holds the outcome of a set-user operation as a BaseEvent value: the operation type, the user
 * slot and an optional record version. Equality covers all three fields, so two results carrying
 * the same values compare and hash alike.
 */
package com.tallevo.device.communication.notification.usermanagement

import unnamed.BaseEvent
import unnamed.OperationType

class SetUserResultNotification(
    val operation: OperationType,
    val userSlot: Int,
    val recordVersion: Int?,
) : BaseEvent(){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SetUserResultNotification) return false

        if (operation != other.operation)
            return false
        if (userSlot != other.userSlot)
            return false
        if (recordVersion != other.recordVersion)
            return false

        return true
    }

    override fun hashCode(): Int {
        var result = operation.hashCode()
        result = 31 * result + userSlot
        // A null recordVersion adds 0 here, so it hashes the same as version 0, while equals still
        // tells the two apart.
        result = 31 * result + (recordVersion ?: 0)
        return result
    }

    override fun toString(): String {
        return "SetUserResultNotification(operation=$operation, userSlot=$userSlot, recordVersion=$recordVersion)"
    }
}
