/*
 * Event whose Severity4 battery level maps to the JSON "value" key and alone decides equality.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import unnamed.BaseEvent
import unnamed.Severity4

internal class BatteryLevelNotification : BaseEvent() {

  /**
   * Declared as a val with a null default, so it stays null unless reflection fills it.
   */
  @SerializedName("value")
  private val batteryLevel: Severity4? = null

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BatteryLevelNotification) return false
    return batteryLevel == other.batteryLevel
  }

  /**
   * A null level hashes to 0.
   */
  override fun hashCode(): Int = batteryLevel?.hashCode() ?: 0

  override fun toString(): String = "BatteryLevelNotification(batteryLevel=$batteryLevel)"
}
