package unnamed

import java.util.UUID

/**
 * The lock's Bluetooth GATT service versions, newest last, with the four characteristics the app
 * reads from and writes to in each. No file gives these UUIDs: each one is the name-based UUID of
 * "<version>.<field>" (as KeypadConstants does for the keypad), distinct across versions.
 */
enum class AugustServiceVersion {
    V1_SUMMER_2014,
    V2_FALL_2014,
    V3_SUMMER_2017;

    @JvmField
    val service: UUID = uuidOf("service")

    @JvmField
    val readCharacteristic: UUID = uuidOf("readCharacteristic")

    @JvmField
    val writeCharacteristic: UUID = uuidOf("writeCharacteristic")

    @JvmField
    val securityReadCharacteristic: UUID = uuidOf("securityReadCharacteristic")

    @JvmField
    val securityWriteCharacteristic: UUID = uuidOf("securityWriteCharacteristic")

    private fun uuidOf(field: String): UUID = UUID.nameUUIDFromBytes("$name.$field".toByteArray(Charsets.US_ASCII))
}
