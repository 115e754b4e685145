/*
 * Describes a field's kind, type name and tag; descriptor defaults to NoOpMarker.
 */
package unnamed

interface FieldInfo {
    val typeEnum: FieldKind

    val typeName: String

    val tag: CommandTag

    val descriptor: ErrorProneProtoDescriptor
        get() = NoOpMarker
}
