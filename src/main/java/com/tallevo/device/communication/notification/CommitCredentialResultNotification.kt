/*
 * Result event built through its constructor from an optional error status, a keycode, a slot and
 * a type. The keycode maps to the JSON "keyCode" key.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import com.tallevo.device.communication.model.ErrorStatus
import unnamed.BaseEvent
import unnamed.ErrorProvider
import unnamed.valueToString

class CommitCredentialResultNotification(
  override val error: ErrorStatus?,
  @field:SerializedName("keyCode") val keycode: String,
  val slot: Int,
  val type: Int
) : BaseEvent(), ErrorProvider<ErrorStatus?> {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CommitCredentialResultNotification) return false
    if (error != other.error) return false
    if (keycode != other.keycode) return false
    if (slot != other.slot) return false
    return type == other.type
  }

  /**
   * Combines error, keycode, slot and type in that order with multiplier 31, where a null error
   * counts as 0.
   */
  override fun hashCode(): Int =
    (((error?.hashCode() ?: 0) * 31 + keycode.hashCode()) * 31 + slot.hashCode()) * 31 + type.hashCode()

  /**
   * Prints slot before keycode, which differs from the equality order, and passes the keycode
   * through valueToString.
   */
  override fun toString(): String =
    "CommitCredentialResultNotification(error=$error, slot=$slot, keycode=${keycode.valueToString()}, type=$type)"
}
