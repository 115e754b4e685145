/*
 * Enum of field metadata implementing FieldInfo. Its single constant, Name, describes a non-list,
 * non-nullable String field with tag 1 and the NoOpMarker descriptor.
 */
package unnamed

enum class ProtoFieldKind(
    override val fieldName: String,
    override val tag: UInt,
    override val typeName: String,
    override val typeEnum: FieldKind,
    override val isList: Boolean,
    override val descriptor: ProtoDescriptor,
    val isNullable: Boolean,
) : FieldInfo {
    Name(
        fieldName = "Name",
        tag = 1u,
        typeName = "String",
        typeEnum = FieldKind.String,
        isList = false,
        descriptor = NoOpMarker,
        isNullable = false,
    ),
}
