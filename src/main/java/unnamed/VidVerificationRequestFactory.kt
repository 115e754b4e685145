/*
 * Builds a VidVerificationRequest from decoded field values keyed by its Field entries, which also
 * form the tag map from getFields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Factory for creating instances of [VidVerificationRequest]
 *
 */
internal class VidVerificationRequestFactory : Descriptor<VidVerificationRequest> {
  private val fieldMap = VidVerificationRequest.Field.entries.toTagMap()

  /**
   * All three entries must be present as OptionalValue wrappers or the non-null casts throw; only
   * the wrapper class is checked, so a wrong inner type surfaces later when the value is read.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo<Any>, Any?>): VidVerificationRequest =
    VidVerificationRequest(
      vendorId = fields[VidVerificationRequest.Field.vendorId]
        as OptionalValue<UShort>,
      vidVerificationStatement =
        fields[VidVerificationRequest.Field.vidVerificationStatement]
          as OptionalValue<ByteArray>,
      vvsc = fields[VidVerificationRequest.Field.vvsc] as OptionalValue<ByteArray>,
    )

  override fun getFields(): Map<Tag, FieldInfo<*>> = fieldMap
}
