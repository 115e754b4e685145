/*
 * Empty type whose companion adapter uses a spec with one component id and no fields.
 */
package unnamed

class StructureType {
  companion object : DeviceTypeAdapter<StructureType>(StructureTypeSpec)

  object StructureTypeSpec : Descriptor2<StructureType> {
    override val name = ComponentId("home.internal.types.Structure")

    val fields: List<FieldDescriptor<*>> = emptyList()
  }
}
