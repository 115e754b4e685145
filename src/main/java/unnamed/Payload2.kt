package unnamed

interface Payload2 {
    /**
     * Codec that encodes every payload to no bytes and always parses to a [DefaultPayload].
     */
    companion object PayloadCodec: AttributeParser<Payload2> {
        override fun encode(payload: Payload2) = byteArrayOf()

        /**
         * The bytes are ignored because encode always writes an empty array.
         */
        override fun parseFrom(byteArray: ByteArray): Payload2 {
            return DefaultPayload()
        }
    }
}
