package unnamed

/**
 * Converts a [ValueMessage3] to its Boolean value.
 */
internal object BooleanFlagReader : ProtoConverter<Boolean> {

    /**
     * Converts a protobuf message to a boolean value.
     * 
     * @param valueProto The protobuf message containing the boolean value
     * @return The boolean value from the message
     */
    override fun convert(valueProto: ValueMessage3): Boolean = valueProto.boolValue
}
