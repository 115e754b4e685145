/*
 * Answers with the serial number the transport already holds rather than sending a request, and is
 * open at the Guest access level and marked available.
 */
package com.tallevo.device.communication.command

import com.tallevo.device.communication.command.core.DeviceCommand
import unnamed.AccessLevel3
import unnamed.CommandProtocol
import unnamed.StringResponseCommand

class GetSerialNumberCommand : StringResponseCommand<String>() {
  override val protocolSupport = DeviceCommand.DeviceSets.BleSupportMap.bleSupport

  override val sourceType: AccessLevel3 = AccessLevel3.Guest

  override val isAvailable: Boolean = true

  override suspend fun CommandProtocol.executeBleCommand() {
    // A null serial number makes error() throw IllegalStateException instead of resolving.
    transport.serialNumber?.let {
      resolve(it)
    } ?: error("Serial number is unavailable")
  }
}
