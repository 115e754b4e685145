/*
 * Reads one to four Unity parameters from a BLE lock in one request. Each key's code is put into a
 * direct buffer in the collection's iteration order. The buffer and the key count go to
 * augLockGetUnityParameters, and the answer arrives as one UnityParametersNotification.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.UnityParameter
import com.tallevo.device.communication.notification.UnityParametersNotification
import java.nio.ByteBuffer
import unnamed.CommandProtocol

data class GetUnityParametersCommand<T : UnityParameter>(val keys: Collection<UnityParameter.ParameterKey<out T>>) :
    SingleResponseCommand<UnityParametersNotification>() {
  override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

  init {
    // Checked at construction, so an empty list or five keys throws IllegalArgumentException
    // before any request exists.
    require(keys.size in 1..4) { "Illegal keys count" }
  }

  constructor(vararg keys: UnityParameter.ParameterKey<T>) : this(keys.toList())

  override suspend fun CommandProtocol.executeBleCommand() {
    // One byte per key: three keys give a 3-byte buffer and a count of 3. Duplicate keys are not
    // removed and count twice.
    val byteBuffer = ByteBuffer.allocateDirect(keys.size)
    keys.forEach {
      byteBuffer.put(it.code)
    }
    postCommandWith {
      AugustLockProtocol.augLockGetUnityParameters(it, byteBuffer, keys.size.toByte())
    }
  }
}
