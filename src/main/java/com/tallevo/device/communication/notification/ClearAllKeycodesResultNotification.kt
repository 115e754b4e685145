package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.ErrorStatus
import unnamed.BaseEvent
import unnamed.ErrorProvider

/**
 * The lock's result of clearing every keypad code (ClearAllKeycodesCommand); a non-null error fails
 * the command, as for ClearKeycodeResultNotification.
 */
class ClearAllKeycodesResultNotification : BaseEvent(), ErrorProvider<ErrorStatus?> {
  override val error: ErrorStatus? = null

  override fun equals(other: Any?): Boolean =
    this === other || (other is ClearAllKeycodesResultNotification && error == other.error)

  override fun hashCode(): Int = error?.hashCode() ?: 0

  override fun toString(): String = "ClearAllKeycodesResultNotification(error=$error)"
}
