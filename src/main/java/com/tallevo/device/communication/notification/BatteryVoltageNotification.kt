/*
 * Event exposing an integer battery voltage mapped from the JSON "value" key, where instances are
 * equal when the voltages match.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import unnamed.BaseEvent

class BatteryVoltageNotification : BaseEvent() {

  /**
   * No code assigns this val beyond its 0 default, so any other value comes from reflective
   * population.
   */
  @SerializedName("value")
  val batteryVoltage: Int = 0

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BatteryVoltageNotification) return false
    return batteryVoltage == other.batteryVoltage
  }

  override fun hashCode(): Int = batteryVoltage.hashCode()

  override fun toString(): String = "BatteryVoltageNotification(batteryVoltage=$batteryVoltage)"
}
