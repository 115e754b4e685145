/*
 * Writes the access schedule for a fingerprint credential slot on a BLE lock, and the reply
 * arrives as a CredentialScheduleNotification. It first reads the lock status and rejects any lock
 * that is not Series 400. It then turns the schedule into a bit mask and a time range with the
 * CredentialSchedule helpers and posts them for the given slot.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.CredentialScheduleNotification
import com.tallevo.device.core.exception.UnsupportedDeviceTypeException
import com.tallevo.device.core.model.isSeries400Lock
import com.tallevo.model.credentials.Credential
import unnamed.CommandProtocol
import unnamed.Schedule2 as CredentialSchedule

data class LegacySetCredentialScheduleCommand(
  val slot: Int,
  private val credentialType: Credential.Type,
  private val accessSchedule: CredentialSchedule,
) : SingleResponseCommand<CredentialScheduleNotification>() {
  override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

  /**
   * The reply wait is 15 × 1000 = 15,000 ms.
   */
  override val timeoutMillis: Long = 15 * 1000L

  override suspend fun CommandProtocol.executeBleCommand() {
    // Status is read before anything is posted, so an unsupported lock throws
    // UnsupportedDeviceTypeException without any write.
    val status = transport.readStatus()
    if (!status.isSeries400Lock) {
      throw UnsupportedDeviceTypeException("Only Series 400 locks are supported")
    }
    // Only Finger is handled, and every other credential type throws IllegalArgumentException.
    when (credentialType) {
      Credential.Type.Finger -> {
        val timeRange = CredentialSchedule.computeTimeRange(accessSchedule)
        postCommandWith {
          // The schedule bits are narrowed to one byte with toByte, and both ends of the time
          // range are passed as Int after the fixed 0x02 argument.
          AugustLockProtocol.augSetAccessScheduleSlotTwobytes(
            it, slot, 0x02, CredentialSchedule.getScheduleBits(accessSchedule).toByte(), timeRange.first.toInt(), timeRange.second.toInt()
          )
        }
      }
      else -> throw IllegalArgumentException("Unsupported credential type: $credentialType")
    }
  }
}
