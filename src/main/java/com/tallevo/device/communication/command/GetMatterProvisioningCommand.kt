/*
 * Requests Matter provisioning values from a BLE lock and delivers each one as a
 * MatterProvisioningNotification. Pin code and discriminator are fetched with one field request,
 * and the device's reply is matched by filterResponse against dataTypeMask. QR code, serial
 * number, factory SHA-256 and unique ID are instead read chunk by chunk through readRawData, each
 * request awaited before the next. The chunks are joined and passed to
 * transport.handleNotification as a single notification. The companion's field arrays fix which
 * chunks are asked for and in what order.
 */
package com.tallevo.device.communication.command

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.MatterProvisioningNotification
import unnamed.CommandProtocol
import unnamed.PairingElement
import unnamed.buildCommandFrame
import unnamed.removeZeroPadding

data class GetMatterProvisioningCommand<T : PairingElement>(
    val dataType: DataType<T>
) : SingleResponseCommand<MatterProvisioningNotification<T>>() {

    /**
     * These classes are used to specify what data should be returned from a [GetMatterProvisioningCommand]
     */
    sealed class DataType<T : PairingElement> {
        data object PinCode : DataType<PairingElement.PinCode>()
        data object QrCode : DataType<PairingElement.QrCode>()
        data object Discriminator : DataType<PairingElement.Discriminator>()
        data object SerialNumber : DataType<PairingElement.SerialNumber>()
        data object FactorySha256 : DataType<PairingElement.FactorySha256>()
        data object UniqueId : DataType<PairingElement.UniqueId>()

        companion object {
            private val allDataTypes = lazy { DataType::class.provisioningCommands() }
        }
    }

    override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    /**
     * If the specified [dataType] is returned, then the response is fufilled. This looks for specific
     * data keys within the [PairingElement] that is returned.
     */
    override fun filterResponse(notification: MatterProvisioningNotification<T>) = notification.data.tag == dataTypeMask

    override suspend fun CommandProtocol.executeBleCommand() {
        // Large, multi-part strings are handled separately
        when (dataType) {
            // Each multipart branch returns after posting its own notification, so the single
            // field request below is sent only for pin code and discriminator.
            DataType.QrCode -> {
                val qrCode = readMultipartString(qrCodeFields)
                transport.handleNotification(MatterProvisioningNotification(PairingElement.QrCode(qrCode)))
                return
            }
            DataType.SerialNumber -> {
                val serialNumber = readMultipartString(serialNumberFields)
                transport.handleNotification(MatterProvisioningNotification(PairingElement.SerialNumber(serialNumber)))
                return
            }
            DataType.FactorySha256 -> {
                // Only the first 32 bytes are kept, the size of a SHA-256 digest. If fewer than 32
                // bytes were read, sliceArray throws.
                val factorySha256 = readMultipartBytes(factorySha256Fields).sliceArray(0 until 32)
                transport.handleNotification(MatterProvisioningNotification(PairingElement.FactorySha256(factorySha256)))
                return
            }
            DataType.UniqueId -> {
                val uniqueId = readMultipartString(uniqueIdFields)
                transport.handleNotification(MatterProvisioningNotification(PairingElement.UniqueId(uniqueId)))
                return
            }
            else -> {}
        }

        // writeByte keeps the low 8 bits, so PinCode sends field 0x00 and Discriminator sends
        // 0x01.
        val responsePacket = buildFieldRequest(dataTypeMask)
        postCommand(commandPacket = responsePacket)
    }

    /**
     * The values ending in FF are never sent by executeBleCommand; for those types the mask is
     * only compared in filterResponse.
     */
    val dataTypeMask = when (dataType) {
        DataType.PinCode -> 0x0000
        DataType.Discriminator -> 0x0001
        DataType.QrCode -> 0x01FF
        DataType.SerialNumber -> 0x02FF
        DataType.FactorySha256 -> 0x03FF
        DataType.UniqueId -> 0x04FF
    }

    class RawChunk(val bytes: ByteArray, val lastPart: Boolean)

    private fun buildFieldRequest(field: Int) = buildCommandFrame(0x60) {
        it.writeByte(0x01) // set number of fields
        it.writeByte(field) // field ID
    }

    /**
     * Chunks are appended in array order, stopping after the first chunk flagged as last or once
     * every field has been read.
     */
    private suspend fun CommandProtocol.readMultipartBytes(fields: Array<Int>, offset: Int = 2): ByteArray {
        var bytes = byteArrayOf()
        for (field in fields) {
            val result = readRawData(field, offset)
            bytes += result.bytes
            if (result.lastPart) break
        }
        return bytes
    }

    private suspend fun CommandProtocol.readMultipartString(fields: Array<Int>, offset: Int = 2): String {
        var value = StringBuilder(24)
        for (field in fields) {
            val result = readRawData(field, offset)
            val bytes = result.bytes
            val strBytes = bytes.removeZeroPadding()
            // A chunk that is only padding ends the string without adding anything.
            if (strBytes.isEmpty()) {
                break
            }
            value.append(strBytes.toString(Charsets.UTF_8))
            if (result.lastPart) break
            // Responses may be null terminated, so a chunk containing a null byte ends the string.
            if (bytes.contains(0.toByte())) break
        }
        return value.toString()
    }

    private suspend fun CommandProtocol.readRawData(field: Int, offset: Int): RawChunk {
        val request = buildFieldRequest(field)
        postCommand(commandPacket = request)
        // Waits up to 3000 ms for a notification whose tag equals the requested field; the next
        // line expects it to carry RawData.
        val result = awaitNotification(MatterProvisioningNotification::class.java, 3000L) { it.data.tag == field }
        val rawData = result.data as PairingElement.RawData
        val rawBytes = rawData.data
        // Drops the first offset bytes of each payload. For example, a 20-byte payload with offset
        // 2 yields bytes 2 to 19, 18 bytes in all.
        val data = rawBytes.sliceArray(offset..rawBytes.lastIndex)
        // A null isLastPart counts as not last, so reading goes on to the next field.
        return RawChunk(data, rawData.isLastPart == true)
    }

    companion object {
        /**
         * Field IDs are listed in the order they are requested, and the parts are joined in that
         * order.
         */
        private val qrCodeFields = arrayOf(
            0x02, 0x03, 0x04, 0x05
        )
        private val serialNumberFields = arrayOf(
            0x06, 0x07, 0x08
        )
        private val factorySha256Fields = arrayOf(
            0x09, 0x0A, 0x0B, 0x0C
        )
        private val uniqueIdFields = arrayOf(
            0x0D, 0x0E, 0x0F, 0x10
        )
    }

}
