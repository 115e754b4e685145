/*
 * Builds a CsrResponse from decoded field values keyed by its Field entries, which also form the
 * tag map from getFields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Factory for creating instances of [CsrResponse]
 *
 */
internal class CsrResponseFactory : Descriptor<CsrResponse> {
  private val fieldMap = CsrResponse.Field.entries.toTagMap()

  /**
   * Both byte arrays are required; a missing or null entry, or a value of another type, makes the
   * cast throw.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo<Any>, Any?>): CsrResponse =
    CsrResponse(
      nocsrElements =
        fields[CsrResponse.Field.nocsrElements] as ByteArray,
      attestationSignature =
        fields[CsrResponse.Field.attestationSignature] as ByteArray,
    )

  override fun getFields(): Map<Tag, FieldInfo<*>> = fieldMap
}
