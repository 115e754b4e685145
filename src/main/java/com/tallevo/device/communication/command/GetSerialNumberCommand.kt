package com.tallevo.device.communication.command

import com.tallevo.device.communication.command.core.DeviceCommand
import unnamed.AccessLevel
import unnamed.CommandPayload
import unnamed.StringResponseCommand

class GetSerialNumberCommand : StringResponseCommand<String>() {
  override val protocolSupport = DeviceCommand.Support.Ble.supportMap()

  override val accessLevel: AccessLevel = AccessLevel.Guest

  override val isPersistent: Boolean = true

  override suspend fun CommandPayload.executeBleCommand() {
    // Answers from the transport without a device round trip; a null serial fails the command.
    transport.serialNumber?.let {
      resolve(it)
    } ?: error("Serial number is unavailable")
  }
}
