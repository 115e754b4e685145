/*
 * Turns decoded field values keyed by RemoveFabricResponse.Field entries into a
 * RemoveFabricResponse; the same entries build the tag map from getFields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Factory for creating instances of [RemoveFabricResponse]
 *
 */
internal class RemoveFabricResponseFactory : Descriptor<RemoveFabricResponse> {
  /**
   * Built once per factory instance; getFields hands back this same map on every call.
   */
  private val fieldMap = RemoveFabricResponse.Field.entries.toTagMap()

  /**
   * statusCode must be present and of the enum type; fabricIndex and debugText are nullable casts,
   * so absent entries become null.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo<Any>, Any?>): RemoveFabricResponse =
    RemoveFabricResponse(
      statusCode =
        fields[RemoveFabricResponse.Field.statusCode]
          as OperationalCredentialsTrait.NodeOperationalCertStatusEnum,
      fabricIndex = fields[RemoveFabricResponse.Field.fabricIndex] as UByte?,
      debugText = fields[RemoveFabricResponse.Field.debugText] as String?,
    )

  override fun getFields(): Map<Tag, FieldInfo<*>> = fieldMap
}
