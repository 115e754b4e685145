/*
 * Enumerates field descriptors. Each constant supplies its name, tag, type name, type kind, list
 * flag and nested descriptor through FieldDescriptor, plus an extra isNullable flag.
 */
package unnamed

public enum class ProtoField2(
    public override val fieldName: String,
    public override val tag: UInt,
    public override val typeName: String,
    public override val typeEnum: FieldType,
    public override val isList: Boolean = false,
    public override val descriptor: MessageDescriptor = EmptyDescriptor,
    public val isNullable: Boolean = false,
) : FieldDescriptor {

    /**
     * String field with tag 1, not a list, and non-nullable by default.
     */
    deviceId(
        fieldName = "deviceId",
        tag = 1u,
        typeName = "String",
        typeEnum = FieldType.String,
        isList = false,
        descriptor = EmptyDescriptor,
    );

}
