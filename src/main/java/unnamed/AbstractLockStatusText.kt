/*
 * Turns a lock status and a door state into one display string. The settled states (locked,
 * secure, unlocked) are capitalized. With a valid closed or open door, they are prefixed with the
 * door text. Transitional states return their raw string at once. Every other status goes to
 * getStatusDescription, which subclasses may override to change those texts.
 */
package unnamed

import android.content.Context
import com.bradalia.luna.model.Lock

abstract class AbstractLockStatusText : LockStatusTextProvider {
    override fun getLockStatusText(
        lockStatus: Lock.LockStatus,
        doorState: DoorState,
        context: Context
    ): String {
        // Transitional states are shown as is, without the door state
        val statusText = when (lockStatus) {
            // Only these three branches assign statusText. Every other branch returns from the
            // function, so door text is never added to them.
            Lock.LockStatus.LOCKED -> context.getString(2132019825)
            Lock.LockStatus.SECURE -> context.getString(2132019830)
            Lock.LockStatus.UNLOCKED -> context.getString(2132019832)
            // LOCKING and PENDING_LOCKED share one resource, as do PASSAGEING, PENDING_UNLOCKED
            // and UNLOCKING below.
            Lock.LockStatus.LOCKING -> return context.getString(2132019826)
            Lock.LockStatus.PENDING_LOCKED -> return context.getString(2132019826)
            Lock.LockStatus.SECUREING -> return context.getString(2132019831)
            Lock.LockStatus.PENDING_SECURE -> return context.getString(2132019829)
            Lock.LockStatus.PASSAGEING -> return context.getString(2132019833)
            Lock.LockStatus.PENDING_UNLOCKED -> return context.getString(2132019833)
            Lock.LockStatus.UNLOCKING -> return context.getString(2132019833)
            else -> return getStatusDescription(lockStatus, context)
        }
        // Capitalization applies only to the settled texts, so transitional and description
        // strings are returned without it.
        val capitalizedStatusText =
            AugustUtils.capitalize(statusText)
        // An invalid door state yields the status alone, with no separator.
        return if (doorState.isStateValid) {
            // A valid door state other than CLOSED or OPEN also returns the status alone, through
            // the else branch.
            val doorStateText = when (doorState) {
                DoorState.CLOSED -> context.getString(2132019763)
                DoorState.OPEN -> context.getString(2132019764)
                else -> return capitalizedStatusText
            }
            // Door text comes first: door text X and status Y give "X | Y". Formatting uses the
            // default locale.
            val textResult = (
                String.format(
                    "%s | %s",
                    AugustUtils.capitalize(doorStateText),
                    capitalizedStatusText
                )
            )

            textResult
        } else {
            capitalizedStatusText
        }
    }

    /**
     * Resolves the remaining statuses, such as connection steps, Bluetooth problems and bridge
     * errors. Several statuses share one string, and any status not listed falls back to a single
     * generic text.
     */
    open fun getStatusDescription(lockStatus: Lock.LockStatus, context: Context): String {
        val resources = context.resources
        return when (lockStatus) {
            Lock.LockStatus.NEEDS_KEY_EXCHANGE -> resources.getString(2132020100)
            // Fetching, authorizing and connecting all show the same string.
            Lock.LockStatus.FETCHING_STATUS, Lock.LockStatus.AUTHORIZING, Lock.LockStatus.CONNECTING -> resources.getString(
                2132019835
            )
            Lock.LockStatus.CONNECTED -> resources.getString(2132019834)
            Lock.LockStatus.LOCK_IN_USE -> resources.getString(2132019875)
            Lock.LockStatus.NEEDS_CALIBRATION -> resources.getString(2132019876)
            Lock.LockStatus.FAILED_NOT_AUTHORIZED -> resources.getString(2132019877)
            Lock.LockStatus.FAILED_BLUETOOTH_DISABLED -> resources.getString(2132019872)
            Lock.LockStatus.IDLE_BLUETOOTH_ENABLE -> resources.getString(2132019874)
            // Cancellation and three kinds of failure all share one message.
            Lock.LockStatus.CANCELED, Lock.LockStatus.FAILED_GENERIC, Lock.LockStatus.FAILED_BLUETOOTH_OUT_OF_RANGE, Lock.LockStatus.FAILED_BLUETOOTH_ERROR -> resources.getString(
                2132019873
            )
            Lock.LockStatus.FAILED_BRIDGE_ERROR_BRIDGE_UNAVAILABLE -> resources.getString(2132020697)
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_UNAVAILABLE -> resources.getString(2132018033)
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_LOW_BATTERY -> resources.getString(2132018032)
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_OVERHEATED -> resources.getString(2132018031)
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED -> resources.getString(2132018030)
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_POSITION_AMBIGUOUS -> resources.getString(2132018027)
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_DISCONNECTED -> resources.getString(2132018028)
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_FAILURE -> resources.getString(2132018029)
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE -> resources.getString(
                2132018026
            )
            else -> context.getString(2132021524)
        }
    }
}
