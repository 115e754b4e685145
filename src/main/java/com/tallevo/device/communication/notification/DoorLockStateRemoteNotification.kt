/*
 * Event with a lock state from the JSON "status" key, an optional door state from "doorState" and
 * a calling user id from "callingUserID". All three take part in equality, hashing and printing.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import unnamed.BaseEvent
import unnamed.DoorStateSource
import unnamed.LockStateSource

internal class DoorLockStateRemoteNotification : BaseEvent(),
  LockStateSource, DoorStateSource {
  /**
   * Overrides the LockStateSource property as lateinit with a private setter, so reading it before
   * reflection fills it throws.
   */
  @SerializedName("status")
  override lateinit var lockState: LockState
    private set

  @SerializedName("doorState")
  override var doorState: DoorState? = null
    private set

  /**
   * Belongs to neither interface and is read only by equals, hashCode and toString, which all
   * throw while it is unset.
   */
  @SerializedName("callingUserID")
  private lateinit var callingUserId: String

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DoorLockStateRemoteNotification) return false
    if (lockState != other.lockState) return false
    if (doorState != other.doorState) return false
    if (callingUserId != other.callingUserId) return false
    return true
  }

  /**
   * Folds lock state, then door state (0 when null), then calling user id, each step with
   * multiplier 31.
   */
  override fun hashCode(): Int =
    (lockState.hashCode() * 31 + (doorState?.hashCode() ?: 0)) * 31 + callingUserId.hashCode()

  override fun toString(): String =
    "DoorLockStateRemoteNotification(lockState=$lockState, doorState=$doorState, callingUserId=$callingUserId)"
}
