package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/** A unidirectional parser for [DiagnosticsTrait.EventTriggerCommand.EventTriggerStruct] instances. */
internal class EventTriggerStructDecoder : Descriptor {

  /** A map of tags to field data. */
  override val fields: Map<UInt, FieldInfo> = DiagnosticsTrait.EventTriggerCommand.EventTriggerStruct.Field.entries.toTagMap()

  /**
   * Decodes the [DiagnosticsTrait.EventTriggerCommand.EventTriggerStruct] from the given [fields].
   *
   * @param fields The map of [FieldInfo] to decoded values.
   * @return The decoded instance.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo, Any?>): StructValue? {
    // Non-null casts: a missing field, or one of another type, throws here instead of making
    // decode return null.
    val enableKey = fields[DiagnosticsTrait.EventTriggerCommand.EventTriggerStruct.Field.enableKey] as ByteArray
    // eventTrigger must already be an unsigned ULong; a signed Long fails this cast.
    val eventTrigger = fields[DiagnosticsTrait.EventTriggerCommand.EventTriggerStruct.Field.eventTrigger] as ULong
    return DiagnosticsTrait.EventTriggerCommand.EventTriggerStruct(
      enableKey = enableKey,
      eventTrigger = eventTrigger
    )
  }
}
