/*
 * Turns decoded field values keyed by NocResponse.Field entries into a NocResponse; those entries
 * also build the tag map from getFields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Factory for creating instances of [NocResponse]
 *
 */
internal class NocResponseFactory : Descriptor<NocResponse> {
  private val fieldMap = NocResponse.Field.entries.toTagMap()

  /**
   * statusCode is required and must be the enum type; fabricIndex and debugText use nullable
   * casts, so absent entries yield null.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo<Any>, Any?>): NocResponse =
    NocResponse(
      statusCode = fields[NocResponse.Field.statusCode]
        as OperationalCredentialsTrait.NodeOperationalCertStatusEnum,
      fabricIndex = fields[NocResponse.Field.fabricIndex] as UByte?,
      debugText = fields[NocResponse.Field.debugText] as String?,
    )

  override fun getFields(): Map<Tag, FieldInfo<*>> = fieldMap
}
