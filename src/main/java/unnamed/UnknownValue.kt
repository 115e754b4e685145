/*
 * Wraps raw bytes with content-based equals and hashCode, so two instances with equal bytes are
 * equal and hash alike. toString shows the bytes Base64-encoded.
 */
package unnamed

class UnknownValue(val byteArray: ByteArray) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnknownValue) return false

        if (!byteArray.contentEquals(other.byteArray)) return false

        return true
    }

    override fun hashCode(): Int {
        return byteArray.contentHashCode()
    }

    override fun toString(): String {
        return "UnknownValue(byteArray=${Base64Codec.encodeBase64(byteArray)})"
    }

}
