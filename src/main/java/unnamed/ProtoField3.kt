/*
 * Field table with one entry: customDataList, tag 1, a non-nullable list of CustomData structs
 * read through CustomData.ADAPTER.
 */
package unnamed

enum class ProtoField3(
  override val fieldName: String,
  override val tag: UInt,
  override val typeName: String,
  override val typeEnum: FieldType,
  override val isList: Boolean,
  override val descriptor: MessageDescriptor,
  val isNullable: Boolean,
) : FieldDescriptor {
  customDataList("customDataList", 1u, "CustomData", FieldType.Struct, true, CustomData.ADAPTER, false);
}
