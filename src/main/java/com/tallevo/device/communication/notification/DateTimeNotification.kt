/*
 * Data class event holding a raw timestamp mapped from the JSON "value" key.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import java.time.Instant
import unnamed.BaseEvent

data class DateTimeNotification(
  @SerializedName("value") private val timestamp: Long
) : BaseEvent() {
  /**
   * Recomputed on every read, treating the timestamp as seconds rather than milliseconds since the
   * epoch.
   */
  val dateTime: Instant
    get() {
      return Instant.ofEpochSecond(timestamp)
    }

  override fun toString(): String = "DateTimeNotification(dateTime=$dateTime, timestamp=$timestamp)"
}
