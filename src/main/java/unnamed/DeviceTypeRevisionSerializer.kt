/*
 * Converts a two-field struct, device type plus revision, from a field map, from a payload reader
 * and to a writer, and exposes the struct's field definitions.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Reads and writes [DeviceTypeStruct] and describes its fields.
 */
internal class DeviceTypeRevisionSerializer :
  Codec<DeviceTypeStruct>, Descriptor {
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo, Any?>): DeviceTypeStruct {
    val f = DeviceTypeStruct
    // Each cast throws if its field is missing or has another type, because null cannot become a
    // non-null UInt or UShort.
    val deviceType = fields[DeviceTypeStructFields.deviceType] as UInt
    val revision = fields[DeviceTypeStructFields.revision] as UShort
    return DeviceTypeStruct(deviceType, revision)
  }

  override fun read(reader: PayloadSerializer): DeviceTypeStruct {
    // Tag 0 uses the tag reader and tag 1 the length-prefixed reader; write pairs them the same
    // way, so the two methods must change together.
    val vm = reader.readMessageFields()
    return DeviceTypeStruct(
      vm.tag.required(0, "DeviceType"),
      vm.lengthPrefixed.required(1, "Revision"),
    )
  }

  override fun write(writer: TypedValueWriter, value: DeviceTypeStruct) {
    writer.tag.d(0, value.deviceType)
    writer.lengthPrefixed.d(1, value.revision)
  }

  override val fields: Map<UInt, FieldInfo>
    get() = DeviceTypeStruct.fieldDefinitions
}
