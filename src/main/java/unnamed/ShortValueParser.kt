/*
 * Converts a value message's int field to Short, keeping only its low 16 bits.
 */
package unnamed

object ShortValueParser: ProtoConverter<Short> {

    override fun parse(valueProto: ValueMessage3): Short =
        valueProto.intValue.toShort()
}
