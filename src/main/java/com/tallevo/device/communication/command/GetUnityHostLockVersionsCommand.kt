/*
 * Asks a BLE lock for its Unity lock firmware versions. postCommandWith hands its argument to
 * AugustLockProtocol.augLockGetUnityLockFWVersions to encode the request, and the single reply
 * comes back as a UnityHostLockVersionsNotification.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.UnityHostLockVersionsNotification
import unnamed.CommandProtocol

class GetUnityHostLockVersionsCommand : SingleResponseCommand<UnityHostLockVersionsNotification>() {
  override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

  override suspend fun CommandProtocol.executeBleCommand() {
    postCommandWith {
      AugustLockProtocol.augLockGetUnityLockFWVersions(it)
    }
  }
}
