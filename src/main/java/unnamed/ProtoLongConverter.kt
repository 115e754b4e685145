/*
 * Reads the raw long as unsigned, so negative values wrap: -1 becomes 18446744073709551615.
 */
package unnamed

internal object ProtoLongConverter : ProtoConverter {
	override fun convert(valueProto: ValueMessage3): ULong =
		valueProto.rawLongValue.toULong()
}
