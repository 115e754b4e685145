/*
 * Decodes a Base64 string into an OAuthSessionTraitProto and wraps its value in
 * OAuthSessionAttributes.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk

class OAuthSessionTraitDecoder : TraitParser {
    @Throws(zzbbk::class)
    override fun parse(proto: String): TraitAttributes {
        val trait = OAuthSessionTraitProto.parseFrom(Base64Codec.decodeBase64(proto))
        // zzb() is called only when hasValue() is true; otherwise null is passed.
        return OAuthSessionAttributes(trait.takeIf { it.hasValue() }?.zzb())
    }

    override fun zza(): String {
        return "home.internal.traits.OAuthSessionTrait"
    }
}
