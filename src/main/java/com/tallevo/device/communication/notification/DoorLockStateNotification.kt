/*
 * Event carrying a required lock state and an optional door state, both set through its
 * constructor. It exposes them through LockStateSource and DoorStateSource and compares instances
 * on both.
 */
package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import unnamed.BaseEvent
import unnamed.DoorStateSource
import unnamed.LockStateSource

class DoorLockStateNotification(
  override val lockState: LockState,
  override val doorState: DoorState?
) :

  BaseEvent(), LockStateSource, DoorStateSource {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DoorLockStateNotification) return false
    if (lockState != other.lockState) return false
    return doorState == other.doorState
  }

  /**
   * Takes the lock state hash times 31 plus the door state hash, where a missing door state counts
   * as 0.
   */
  override fun hashCode(): Int = lockState.hashCode() * 31 + (doorState?.hashCode() ?: 0)

  override fun toString(): String =
    "DoorLockStateNotification(lockState=$lockState, doorState=$doorState)"
}
