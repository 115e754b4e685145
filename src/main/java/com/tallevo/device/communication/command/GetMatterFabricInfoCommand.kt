/*
 * Requests Matter fabric data from a BLE lock: either the table summary or one fabric's entry,
 * selected by the sealed DataType. executeBleCommand builds a frame with buildPacket and posts it.
 * filterResponse then accepts only a notification whose kind equals the fieldId that was sent, so
 * a reply for the other selector is skipped.
 */
package com.tallevo.device.communication.command

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.MatterFabricInfoNotification
import java.io.DataOutput
import unnamed.CommandProtocol
import unnamed.MatterFabricPayload
import unnamed.buildCommandFrame

data class GetMatterFabricInfoCommand<T : MatterFabricPayload>(
  val dataType: DataType<T>,
) : SingleResponseCommand<MatterFabricInfoNotification<T>>() {
  override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

  // Field selector sent in the request and echoed back in the matching response.
  private val fieldId =
    when (dataType) {
      DataType.TableInfo -> 0
      is DataType.FabricInfo -> 1
    }

  sealed class DataType<T : MatterFabricPayload> {
    data object TableInfo : DataType<MatterFabricPayload.TableInfo>()
    data class FabricInfo(val fabricNumber: Int) : DataType<MatterFabricPayload.FabricInfo>()

    companion object {
      val types by lazy { DataType::class.fabricInfoCommands() }
    }
  }

  override fun filterResponse(notification: MatterFabricInfoNotification<T>): Boolean {
    return notification.data.kind == fieldId
  }

  override suspend fun CommandProtocol.executeBleCommand() {
    val packet =
      when (dataType) {
        DataType.TableInfo -> buildPacket(fieldId)
        is DataType.FabricInfo ->
          buildPacket(fieldId) {
            it.writeByte(dataType.fabricNumber)
          }
      }
    postCommand(commandPacket = packet)
  }

  /**
   * The frame is command 0x60 followed by a 0x02 byte, then the field selector, then any extra
   * bytes from writeExtras, which writes nothing by default.
   */
  fun buildPacket(
    field: Int,
    writeExtras: (DataOutput) -> Unit = {},
  ) = buildCommandFrame(0x60) {
    it.writeByte(0x02)
    it.writeByte(field)
    writeExtras(it)
  }
}
