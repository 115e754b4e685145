package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.UnityHostLockInfoNotification
import unnamed.CommandPayload

/**
 * Asks the lock for its Unity host lock info; one matching UnityHostLockInfoNotification completes
 * it. BLE locks only.
 */
class GetUnityHostLockInfoCommand : SingleResponseCommand<UnityHostLockInfoNotification>() {
  override val protocolSupport = DeviceCommand.Support.BleLock.supportMap()

  override suspend fun CommandPayload.executeBleCommand() {
    postCommand {
      AugustLockProtocol.augLockGetUnityHostLockInfo(it)
    }
  }
}
