/*
 * Decodes a message's raw integer into an UnsignedShort; toShort keeps only the low 16 bits.
 */
package unnamed

object ShortValueDecoder: ProtoConverter<UnsignedShort> {
    override fun deserialize(valueProto: ValueMessage): UnsignedShort {
        return readShort(valueProto)
    }

    fun readShort(valueProto: ValueMessage): UnsignedShort = UnsignedShort(valueProto.rawIntValue.toShort())
}
