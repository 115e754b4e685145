/*
 * Turns a map of decoded field values keyed by AddNocResponse.Field entries into an
 * AddNocResponse; the same entries also build the tag map that getFields returns.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Factory for creating instances of [AddNocResponse]
 *
 */
internal class AddNocResponseFactory : Descriptor<AddNocResponse> {
  private val fieldMap = AddNocResponse.Field.entries.toTagMap()

  /**
   * statusCode must be present and of the enum type or its cast throws; fabricIndex and debugText
   * are nullable casts, so absent entries become null.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo<Any>, Any?>): AddNocResponse =
    AddNocResponse(
      statusCode = fields[AddNocResponse.Field.statusCode]
        as OperationalCredentialsTrait.NodeOperationalCertStatusEnum,
      fabricIndex = fields[AddNocResponse.Field.fabricIndex] as UByte?,
      debugText = fields[AddNocResponse.Field.debugText] as String?,
    )

  override fun getFields(): Map<Tag, FieldInfo<*>> = fieldMap
}
