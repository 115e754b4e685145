/*
 * Decodes an identify command from a field map, reading the effect identifier and effect variant
 * by their field keys and building the response from both.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

public class IdentifyEffectDecoder : Descriptor {
  override val fields: Map<EndpointId, FieldInfo> = m27.b(IdentifyTrait.h.a.b.entries)

  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo, Any>): CommandResponse {
    val identifier =
      fields[IdentifyTrait.h.a.b.effectIdentifier] as IdentifyTrait.EffectIdentifierEnum
    val variant =
      fields[IdentifyTrait.h.a.b.effectVariant] as IdentifyTrait.EffectVariantEnum
    return IdentifyTrait.h.a(identifier, variant)
  }
}
