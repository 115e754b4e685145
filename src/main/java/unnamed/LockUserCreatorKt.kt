/*
 * True only for the Yale and YaleLegacy creators, and false for any other.
 */
package unnamed

import com.tallevo.device.communication.model.LockUserCreator

val LockUserCreator.isYale: Boolean
    get() = this == LockUserCreator.Yale || this == LockUserCreator.YaleLegacy
