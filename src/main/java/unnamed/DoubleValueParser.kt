/*
 * Converts a value message to Double by reading its double field.
 */
package unnamed

object DoubleValueParser : ProtoConverter<Double> {
    override fun parseValue(valueProto: ValueMessage): Double {
        return valueProto.getDoubleValue()
    }
}
