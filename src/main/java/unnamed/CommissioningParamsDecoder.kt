/*
 * Descriptor that turns a decoded field map back into a commissioning Params value. Its field
 * table is built from the Params field entries, keyed by tag.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.CommissioningCluster.Command.Params

/**
 * Builds commissioning parameters from their decoded fields.
 */
class CommissioningParamsDecoder : Descriptor {
  override val fields = Params.Field.entries.associateByToTag()

  @HomeExperimentalGenericApi
  override fun fromFields(fields: Map<FieldInfo, Any?>): StructValue {
    // Each field is cast to a non-null type, so a missing entry or a value of the wrong type
    // throws instead of falling back to a default.
    return Params(
        commissioningTimeout =
            (fields[Params.Field.commissioningTimeout] as UShort),
        pakePasscodeVerifier =
            (fields[Params.Field.pakePasscodeVerifier] as ByteArray),
        discriminator =
            (fields[Params.Field.discriminator] as UShort),
        iterations =
            (fields[Params.Field.iterations] as UInt),
        salt = (fields[Params.Field.salt] as ByteArray))
  }
}
