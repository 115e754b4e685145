/*
 * Payload type whose codec ignores its input: parsing any bytes gives an EmptyPayload, and
 * encoding any payload gives an empty array.
 */
package unnamed

interface Payload3 {
    object PayloadCodec : AttributeParser<Payload3> {
        override fun parseFrom(byteArray: ByteArray): Payload3 {
            return EmptyPayload()
        }

        override fun encode(payload: Payload3): ByteArray {
            return byteArrayOf()
        }
    }

    companion object {
        val CODEC: AttributeParser<Payload3> = PayloadCodec
    }
}
