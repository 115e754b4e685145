/*
 * Result event holding an optional error status and a keycode string mapped from the JSON
 * "keyCode" key. Both fields decide equality.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import com.tallevo.device.communication.model.ErrorStatus
import unnamed.BaseEvent
import unnamed.ErrorProvider
import unnamed.valueToString

class ClearKeycodeResultNotification : BaseEvent(),
  ErrorProvider<ErrorStatus?> {
  override val error: ErrorStatus? = null

  /**
   * Because it is private and lateinit, equals, hashCode and toString throw until reflection fills
   * it.
   */
  @SerializedName("keyCode")
  private lateinit var keycode: String

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ClearKeycodeResultNotification) return false
    if (error != other.error) return false
    if (keycode != other.keycode) return false
    return true
  }

  override fun hashCode(): Int = (error?.hashCode() ?: 0) * 31 + keycode.hashCode()

  /**
   * The keycode goes through valueToString rather than direct interpolation, unlike the error.
   */
  override fun toString(): String =
    "ClearKeycodeResultNotification(error=$error, keycode=${keycode.valueToString()})"
}
