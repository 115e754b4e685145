/*
 * Decodes the string with Base64Codec, parses it as a StateMessage and turns it into data-state
 * attributes whose connection state is either READY or UNKNOWN.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk

class CloudDataStateTraitHandler : TraitParser {

  @Throws(zzbbk::class)
  override fun parse(proto: String): AttributeSource {
    // Malformed bytes raise InvalidProtocolBufferException, which is declared with @Throws so Java
    // callers see it.
    val cloudDataState = StateMessage.parseFrom(Base64Codec.decodeBase64(proto))
    val cloudDataConnectionStateFromCode = cloudDataState.state

    // Ordinal 1 maps to READY; any other state is UNKNOWN.
    return DataStateAttributes(
      (if (cloudDataConnectionStateFromCode.ordinal == 1) ConnectionState.READY else ConnectionState.UNKNOWN)
    )
  }

  override fun getTraitName(): String {
    return "home.internal.traits.CloudDataStateTrait"
  }
}
