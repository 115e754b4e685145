/*
 * Builds a CertChainRequest from decoded field values keyed by its Field entries, which also form
 * the tag map from getFields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Factory for creating instances of [CertChainRequest]
 *
 */
internal class CertChainRequestFactory : Descriptor<CertChainRequest> {
  private val fieldMap = CertChainRequest.Field.entries.toTagMap()

  /**
   * nocValue must be a non-null ByteArray; icacValue must also be present, as an OptionalValue
   * wrapper, because its cast is non-null too.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo<Any>, Any?>): CertChainRequest =
    CertChainRequest(
      nocValue = fields[CertChainRequest.Field.nocValue] as ByteArray,
      icacValue = fields[CertChainRequest.Field.icacValue]
        as OptionalValue<ByteArray>,
    )

  override fun getFields(): Map<Tag, FieldInfo<*>> = fieldMap
}
