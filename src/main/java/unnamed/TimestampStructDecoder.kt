package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * An unidirectional parser for [DiagnosticsTrait.TimestampCommand.TimestampStruct] instances.
 *
 * @see DiagnosticsTrait.TimestampCommand
 */
class TimestampStructDecoder : Descriptor {

  /** A map of tags to field data. */
  override val fields: Map<UInt, FieldInfo> =
      DiagnosticsTrait.TimestampCommand.TimestampStruct.Field.entries.toTagMap()

  /**
   * Decodes the [DiagnosticsTrait.TimestampCommand.TimestampStruct] from the given [fields].
   *
   * @param fields The map of [FieldInfo] to decoded values.
   * @return The decoded instance.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo, Any?>): StructValue? {
    // systemTimeMs is required; if it is absent, this non-null cast throws rather than returning
    // null.
    val systemTimeMs = fields[DiagnosticsTrait.TimestampCommand.TimestampStruct.Field.systemTimeMs] as ULong
    // posixTimeMs is cast as nullable, so an absent field passes on as null.
    val posixTimeMs = fields[DiagnosticsTrait.TimestampCommand.TimestampStruct.Field.posixTimeMs] as ULong?
    return DiagnosticsTrait.TimestampCommand.TimestampStruct(systemTimeMs = systemTimeMs, posixTimeMs = posixTimeMs)
  }
}
