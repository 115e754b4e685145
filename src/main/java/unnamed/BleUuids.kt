package unnamed

import java.util.UUID

/**
 * The GATT UUIDs the lock's Bluetooth layers read: the standard Device Information service
 * (Bluetooth SIG 0x180A) with its firmware revision (0x2A26) and serial number (0x2A25) strings,
 * and the OTA characteristics of JupiterOtaResponseParser.OtaUuids.
 */
object BleUuids {
    @JvmField
    val DEVICE_INFO_SERVICE: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")

    @JvmField
    val FIRMWARE_VERSION: UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")

    @JvmField
    val SERIAL_NUMBER: UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb")

    object Ota {
        @JvmField
        val COMMAND_CHARACTERISTIC: UUID = JupiterOtaResponseParser.OtaUuids.controlUuid

        @JvmField
        val DATA_CHARACTERISTIC: UUID = JupiterOtaResponseParser.OtaUuids.dataUuid
    }
}
