/*
 * Parses a base64-encoded cloud session protobuf into auth-state attributes, reported under the
 * trait name from getTraitName.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk

class CloudSessionTraitParser : TraitParser {
    @Throws(zzbbk::class)
    override fun parseAuthState(proto: String): AttributeSource {
        // Maps by enum ordinal: 0 is unspecified, 1 is authenticated, and any other ordinal is
        // unauthenticated; malformed bytes throw InvalidProtocolBufferException.
        val authState: AuthState = when (ProtoCloudSession.parseFrom(decodeBase64(proto)).authState.ordinal) {
            0 -> AuthState.AUTH_STATE_UNSPECIFIED
            1 -> AuthState.AUTH_STATE_AUTHENTICATED
            else -> AuthState.AUTH_STATE_UNAUTHENTICATED
        }

        return Attributes(authState = authState)
    }

    override fun getTraitName(): String {
        return "home.internal.traits.CloudSessionTrait"
    }
}
