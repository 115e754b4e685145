/*
 * Event holding an integer angle mapped from the JSON "value" key, where instances are equal when
 * the angles match.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import unnamed.BaseEvent

internal class CurrentAngleNotification : BaseEvent() {

  /**
   * A private val fixed at 0 in code, so it matters only through equality, hashing and printing.
   */
  @SerializedName("value")
  private val currentAngle: Int = 0

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CurrentAngleNotification) return false
    return currentAngle == other.currentAngle
  }

  override fun hashCode(): Int = currentAngle.hashCode()

  override fun toString(): String = "CurrentAngleNotification(currentAngle=$currentAngle)"
}
