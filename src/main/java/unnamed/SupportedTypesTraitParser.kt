/*
 * Parses a Base64-encoded SupportedTypesTraitProto into ObjectAttributes. Object types and trait
 * lists pass through unchanged. Each trait info becomes a SupportedTraitInfo with its trait type
 * and delivery mode decoded from numbers. parse simply delegates to parseSupportedTypes.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk

object SupportedTypesTraitParser : TraitParser {
  @Throws(zzbbk::class)
  override fun parse(s: String): AttributeSource {
    return parseSupportedTypes(s)
  }

  override fun getTraitName(): String {
    return "home.internal.traits.SupportedTypesTrait"
  }

  @Throws(zzbbk::class)
  fun parseSupportedTypes(proto: String): ObjectAttributes {
    // Bytes that are not a valid message throw InvalidProtocolBufferException.
    val supportedTypes = SupportedTypesTraitProto.parseFrom(Base64Codec.decodeBase64(proto))
    val supportedObjectTypes = supportedTypes.getSupportedObjectTypesList()
    val supportedTraits = supportedTypes.getSupportedTraitsList()
    val supportedTraitInfos = supportedTypes.getSupportedTraitInfosMap()

    // Unrecognized numeric values become TraitType.UNKNOWN or DeliveryMode.UNSPECIFIED instead of
    // failing.
    return ObjectAttributes(
      supportedObjectTypes,
      supportedTraits,
      supportedTraitInfos.mapValues { (_, traitInfo) ->
        SupportedTraitInfo(
          TraitType.byValue()[traitInfo.getTraitTypeValue()] ?: TraitType.UNKNOWN,
          DeliveryMode.values().firstOrNull { it.getNumber() == traitInfo.getDeliveryModeValue() }
            ?: DeliveryMode.UNSPECIFIED,
          traitInfo.getOwningDeviceId(),
        )
      },
    )
  }
}
