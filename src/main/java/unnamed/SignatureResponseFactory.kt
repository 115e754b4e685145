/*
 * Builds a SignatureResponse from decoded field values keyed by its Field entries, which also form
 * the tag map returned by getFields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Factory for creating instances of [SignatureResponse]
 *
 */
internal class SignatureResponseFactory : Descriptor<SignatureResponse> {
  private val fieldMap = SignatureResponse.Field.entries.toTagMap()

  /**
   * All three fields are required; fabricIndex and fabricBindingVersion must already be UByte and
   * signature a ByteArray, otherwise the cast throws.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo<Any>, Any?>): SignatureResponse =
    SignatureResponse(
      fabricIndex = fields[SignatureResponse.Field.fabricIndex] as UByte,
      fabricBindingVersion =
        fields[SignatureResponse.Field.fabricBindingVersion]
            as UByte,
      signature = fields[SignatureResponse.Field.signature] as ByteArray,
    )

  override fun getFields(): Map<Tag, FieldInfo<*>> = fieldMap
}
