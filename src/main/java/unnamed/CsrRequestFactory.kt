/*
 * Builds a CsrRequest from decoded field values keyed by its Field entries, which also form the
 * tag map from getFields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Factory for creating instances of [CsrRequest]
 *
 */
internal class CsrRequestFactory : Descriptor<CsrRequest> {
  private val fieldMap = CsrRequest.Field.entries.toTagMap()

  /**
   * csrNonce must be a non-null ByteArray; isForUpdateNoc must be present as an OptionalValue
   * wrapper, since a null fails its non-null cast.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo<Any>, Any?>): CsrRequest =
    CsrRequest(
      csrNonce = fields[CsrRequest.Field.csrNonce] as ByteArray,
      isForUpdateNoc = fields[CsrRequest.Field.isForUpdateNoc]
        as OptionalValue<Boolean>,
    )

  override fun getFields(): Map<Tag, FieldInfo<*>> = fieldMap
}
