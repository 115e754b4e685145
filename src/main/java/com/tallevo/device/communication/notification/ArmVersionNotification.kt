/*
 * Event holding a firmware version string that maps to the JSON "value" key, with value-based
 * equality.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import unnamed.BaseEvent

class ArmVersionNotification : BaseEvent() {
  /**
   * The private setter is never called inside the class, so the value can only arrive by
   * reflective filling such as Gson's. Until then, equals, hashCode and toString throw.
   */
  @SerializedName("value")
  lateinit var firmwareVersion: String
    private set

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ArmVersionNotification) return false
    if (firmwareVersion != other.firmwareVersion) return false
    return true
  }

  override fun hashCode(): Int = firmwareVersion.hashCode()

  override fun toString(): String = "ArmVersionNotification(firmwareVersion=$firmwareVersion)"
}
