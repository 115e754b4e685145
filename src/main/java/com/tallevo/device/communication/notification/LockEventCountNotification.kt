/*
 * Holds a count of unread lock events, read from the key "value" and settable only inside the
 * class. Equality and hash depend on that count alone.
 */
package com.tallevo.device.communication.notification

import unnamed.Notification
import unnamed.SerializedName

class LockEventCountNotification : Notification() {
    /**
     * Stays 0 when nothing assigns it.
     */
    @SerializedName("value")
    var unreadEvents: Int = 0
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockEventCountNotification) return false

        if (unreadEvents != other.unreadEvents) return false

        return true
    }

    override fun hashCode(): Int {
        // The count itself serves as the hash, so a count of 3 hashes to 3.
        return unreadEvents
    }

    override fun toString(): String {
        return "LockEventCountNotification(unreadEvents=$unreadEvents)"
    }
}
