/*
 * Enumerates protocol fields as FieldInfo entries carrying tag, type and flags.
 */
package unnamed

enum class ProtoField(override val fieldName: String, override val tag: UInt, override val typeName: String, override val typeEnum: FieldKind, override val isList: Boolean, override val descriptor: ProtoDescriptor, val isNullable: Boolean) : FieldInfo {
    /**
     * Tag 1, a single non-nullable String.
     */
    deviceId("deviceId", 1u, "String", FieldKind.String, false, NoOpMarker, false), ;
}
