/*
 * Event holding a required door state mapped from the JSON "value" key, which it reports as a
 * DoorStateSource.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import com.tallevo.device.communication.model.DoorState
import unnamed.BaseEvent
import unnamed.DoorStateSource

internal class DoorStateNotification(
  @SerializedName("value") override val doorState: DoorState
) : BaseEvent(), DoorStateSource {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DoorStateNotification) return false
    return doorState == other.doorState
  }

  /**
   * Hashes the door state directly, since its type does not allow null.
   */
  override fun hashCode(): Int = doorState.hashCode()

  override fun toString(): String = "DoorStateNotification(doorState=$doorState)"
}
