/*
 * Reports the outcome of a lock or unlock action as an optional error, exposed through
 * ErrorProvider, and the action type. equals and hashCode compare both values.
 */
package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.ErrorStatus
import unnamed.ErrorProvider
import unnamed.Notification
import unnamed.SerializedName

/**
 * action is read from the serialized key "header.command", so the command name doubles as the
 * action type.
 */
class LockActionResultNotification(
    override val error: ErrorStatus?,
    @SerializedName("header.command")
    val action: LockActionType
) : Notification(), ErrorProvider<ErrorStatus?> {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockActionResultNotification) return false

        if (error != other.error) return false
        if (action != other.action) return false

        return true
    }

    override fun hashCode(): Int {
        var result = error?.hashCode() ?: 0
        result = 31 * result + action.hashCode()
        return result
    }

    override fun toString(): String {
        return "LockActionResultNotification(error=$error, action=$action)"
    }

    /**
     * Each constant accepts both its capitalised and its lowercase name, for example "Lock" or
     * "lock".
     */
    enum class LockActionType {
        @SerializedName("Lock", alternate = ["lock"])
        Lock,

        @SerializedName("Unlock", alternate = ["unlock"])
        Unlock
    }
}
