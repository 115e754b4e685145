package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.UnityHostLockVersionsNotification
import unnamed.CommandPayload

/**
 * Requests the Unity lock firmware versions and completes on one
 * UnityHostLockVersionsNotification; only BLE locks are supported.
 */
class GetUnityHostLockVersionsCommand : SingleResponseCommand<UnityHostLockVersionsNotification>() {
  override val protocolSupport = DeviceCommand.Support.BleLock.supportMap()

  override suspend fun CommandPayload.executeBleCommand() {
    postCommand {
      AugustLockProtocol.augLockGetUnityLockFWVersions(it)
    }
  }
}
