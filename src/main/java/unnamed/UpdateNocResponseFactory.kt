/*
 * Turns decoded field values keyed by UpdateNocResponse.Field entries into an UpdateNocResponse;
 * the same entries build the tag map from getFields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Factory for creating instances of [UpdateNocResponse]
 *
 */
internal class UpdateNocResponseFactory : Descriptor<UpdateNocResponse> {
  /**
   * Built once per factory instance; getFields returns this same map on every call.
   */
  private val fieldMap = UpdateNocResponse.Field.entries.toTagMap()

  /**
   * statusCode must be present and of the enum type; fabricIndex and debugText are nullable casts,
   * so absent entries become null.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo<Any>, Any?>): UpdateNocResponse =
    UpdateNocResponse(
      statusCode = fields[UpdateNocResponse.Field.statusCode]
        as OperationalCredentialsTrait.NodeOperationalCertStatusEnum,
      fabricIndex = fields[UpdateNocResponse.Field.fabricIndex] as UByte?,
      debugText = fields[UpdateNocResponse.Field.debugText] as String?,
    )

  override fun getFields(): Map<Tag, FieldInfo<*>> = fieldMap
}
