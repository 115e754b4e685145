package unnamed

/**
 * Rejects every value by throwing UnsupportedOperationException when asked to deserialize it.
 */
object UnsupportedValueDeserializer : ProtoConverter<Any> {
    override fun deserialize(valueProto: ValueMessage3): Any {
        throw UnsupportedOperationException("Type cannot be deserialized")
    }
}
