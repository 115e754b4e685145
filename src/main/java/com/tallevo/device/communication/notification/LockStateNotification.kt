/*
 * Carries a single lock state, read from the key "value" and exposed through LockStateProvider.
 * Equality, hash and string form are all derived from that one state.
 */
package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.LockState
import unnamed.LockStateProvider
import unnamed.Notification
import unnamed.SerializedName

class LockStateNotification(
    @SerializedName("value")
    override val lockState: LockState
) : Notification(), LockStateProvider {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockStateNotification) return false

        if (lockState != other.lockState) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the state's own hash, matching equals, which compares only lockState.
        return lockState.hashCode()
    }

    override fun toString(): String {
        return "LockStateNotification(lockState=$lockState)"
    }
}
