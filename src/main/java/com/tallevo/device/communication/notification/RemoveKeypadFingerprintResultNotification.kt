/*
 * Value holder for a single slot number; equality, hash and string form all depend on slot alone.
 */
package com.tallevo.device.communication.notification

import unnamed.BaseEvent

class RemoveKeypadFingerprintResultNotification : BaseEvent() {
    private var slot: Int = 0

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is RemoveKeypadFingerprintResultNotification -> false
            slot != other.slot -> false
            else -> true
        }
    }

    /**
     * Int.hashCode() returns the value itself, so slot 5 hashes to 5.
     */
    override fun hashCode(): Int = slot.hashCode()

    override fun toString(): String {
        return "RemoveKeypadFingerprintResultNotification(slot=$slot)"
    }
}
