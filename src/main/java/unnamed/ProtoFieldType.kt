package unnamed

enum class ProtoFieldType(
    val fieldName: String, // Field name generated
    override val tag: UInt, // Proto Field tag
    override val typeName : String, // The simplified/generated type of field
    override val typeEnum: FieldKind, // the actual type
    val isList: Boolean,
    override val descriptor: ProtoDescriptor,
    val isNullable: Boolean
) : FieldInfo2 {

    /**
     * Sole field: tag 1u, String, not a list, not nullable.
     */
    dataValue("dataValue", 1u, "String", FieldKind.String, false, StringValueDescriptor, false)


}
