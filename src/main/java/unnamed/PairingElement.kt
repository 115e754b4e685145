/*
 * Models pairing payload elements as a sealed hierarchy in which each subclass fixes its integer
 * tag. RawData is the exception and takes its tag from the caller.
 */
package unnamed

sealed class PairingElement(val tag: Int) {
    data class SerialNumber(val serial: String) : PairingElement(767)
    /**
     * Overridden so the bytes print as hex, not as an array reference.
     */
    class FactorySha256(val bytes: ByteArray) : PairingElement(1023) {
        override fun toString(): String = "FactorySha256(bytes=" + bytes.bytesToHexOrNull() + ")"
    }
    data class PinCode(val code: Int) : PairingElement(0)
    data class Discriminator(val value: Int) : PairingElement(1)
    data class UniqueId(val id: String) : PairingElement(1279)
    data class QrCode(val text: String) : PairingElement(511)
    /**
     * Like FactorySha256, this is a plain class, so two instances are equal only if they are the
     * same object.
     */
    class RawData(
        field: Int,
        val data: ByteArray,
        val isLastPart: Boolean?,
    ) : PairingElement(field) {
        override fun toString(): String =
            "RawData(field=" + tag + ", data=" + data.bytesToHexOrNull() + ", isLastPart=" + isLastPart + ")"
    }
}
