/*
 * Looks up a Descriptor field by numeric id, converted through CommandTag.fromNumber.
 */
package unnamed

fun Descriptor.getFieldById(id: Int): FieldInfo? {
    return fields[CommandTag.fromNumber(id)] as FieldInfo?
}
