/*
 * Holds an optional object id and a list of key-value entries, and maps them to and from numbered
 * tags through the field enum and the companion descriptor.
 */
package unnamed

data class CustomData(
  val objectId: String?,
  val dataList: List<KeyValue>,
) : TagDescriptorSource {
  /**
   * Returns the field stored under tag 1 or 2, and null for any other tag.
   */
  override fun readTag(tagId: UInt): Any? {
    return when (tagId) {
      CustomDataField.objectId.tag -> objectId
      CustomDataField.dataList.tag -> dataList
      else -> null
    }
  }

  /**
   * Uses the usual 31 multiplier; a null objectId adds 0.
   */
  override fun hashCode(): Int {
    var result = 1
    result = 31 * result + (objectId?.hashCode() ?: 0)
    result = 31 * result + dataList.hashCode()
    return result
  }

  override fun getDescriptor(): Descriptor = Companion

  enum class CustomDataField(
    override val fieldName: String,
    override val tag: UInt,
    override val typeName: String,
    override val typeEnum: FieldKind,
    override val isList: Boolean,
    override val descriptor: ProtoDescriptor,
    val isNullable: Boolean,
  ) : FieldInfo {
    objectId("objectId", 1u, "String", FieldKind.String, false, NoOpMarker, false),
    /**
     * Marked as a list of structs, so its nested descriptor is KeyValue itself.
     */
    dataList("dataList", 2u, "KeyValue", FieldKind.Struct, true, KeyValue, false)
  }

  companion object : Descriptor {
    /**
     * Built once from all enum entries and keyed by tag.
     */
    private val fieldMap: Map<CommandTag, FieldInfo> = toTagMap(CustomDataField.entries)

    /**
     * The casts throw if dataList is missing or if either value has the wrong type.
     */
    override fun fromFields(fields: Map<FieldInfo, Any?>): TagDescriptorSource =
      CustomData(
        objectId = fields[CustomDataField.objectId] as String?,
        dataList = fields[CustomDataField.dataList] as List<KeyValue>,
      )

    override fun getFields(): Map<CommandTag, FieldInfo> = fieldMap
  }
}
