/*
 * Turns a map of decoded field values keyed by AttestationResponse.Field entries into an
 * AttestationResponse, and exposes those entries as a tag map.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Factory for creating instances of [AttestationResponse]
 *
 */
internal class AttestationResponseFactory : Descriptor<AttestationResponse> {
  private val fieldMap = AttestationResponse.Field.entries.toTagMap()

  /**
   * Both byte arrays are required: a missing or null entry, or a value of another type, makes its
   * cast throw.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo<Any>, Any?>): AttestationResponse =
    AttestationResponse(
      attestationElements =
        fields[AttestationResponse.Field.attestationElements] as ByteArray,
      attestationSignature =
        fields[AttestationResponse.Field.attestationSignature] as ByteArray,
    )

  override fun getFields(): Map<Tag, FieldInfo<*>> = fieldMap
}
