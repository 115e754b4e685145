package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/** A unidirectional parser for [DiagnosticsTrait.OutputCommand.OutputStruct] instances. */
internal class OutputStructDecoder : Descriptor {

  /** A map of tags to field data. */
  override val fields: Map<UInt, FieldInfo> = DiagnosticsTrait.OutputCommand.OutputStruct.Field.entries.toTagMap()

  /**
   * Decodes the [DiagnosticsTrait.OutputCommand.OutputStruct] from the given [fields].
   *
   * @param fields The map of [FieldInfo] to decoded values.
   * @return The decoded instance.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo, Any?>): StructValue? {
    // These casts are non-null, so a missing field, or one decoded as another type, throws here
    // instead of making decode return null.
    val enableKey = fields[DiagnosticsTrait.OutputCommand.OutputStruct.Field.enableKey] as ByteArray
    // value must arrive as UByte and count as UShort; a plain Int fails the cast.
    val value = fields[DiagnosticsTrait.OutputCommand.OutputStruct.Field.value] as UByte
    val count = fields[DiagnosticsTrait.OutputCommand.OutputStruct.Field.count] as UShort
    return DiagnosticsTrait.OutputCommand.OutputStruct(
      enableKey = enableKey,
      value = value,
      count = count,
    )
  }
}
