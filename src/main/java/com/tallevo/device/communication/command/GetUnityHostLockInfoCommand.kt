/*
 * Asks a BLE lock for its Unity host lock info. postCommandWith hands its argument to
 * AugustLockProtocol.augLockGetUnityHostLockInfo to encode the request, and the single matching
 * reply comes back as a UnityHostLockInfoNotification.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.UnityHostLockInfoNotification
import unnamed.CommandProtocol

class GetUnityHostLockInfoCommand : SingleResponseCommand<UnityHostLockInfoNotification>() {
  override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

  override suspend fun CommandProtocol.executeBleCommand() {
    postCommandWith {
      AugustLockProtocol.augLockGetUnityHostLockInfo(it)
    }
  }
}
