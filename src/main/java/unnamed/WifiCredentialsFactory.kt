/*
 * Rebuilds a WifiNetwork.WifiCredentials from decoded field values keyed by FieldInfo and exposes
 * the CommandTag-to-FieldInfo map built from its Field entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.WifiNetwork.WifiCredentials

class WifiCredentialsFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // ssid and credentials are required raw bytes, and a missing entry makes the non-null cast
        // throw.
        val ssid: ByteArray = fields[WifiCredentials.Field.ssid] as ByteArray
        val credentials: ByteArray = fields[WifiCredentials.Field.credentials] as ByteArray
        val breadcrumb: OptionalValue2<ULong> =
            fields[WifiCredentials.Field.breadcrumb] as OptionalValue2<ULong>
        // These OptionalValue2 casts are unchecked, so their type arguments are not verified here.
        // Each entry must still be present in the map.
        val networkIdentity: OptionalValue2<ByteArray> =
            fields[WifiCredentials.Field.networkIdentity] as OptionalValue2<ByteArray>
        val clientIdentifier: OptionalValue2<ByteArray> =
            fields[WifiCredentials.Field.clientIdentifier] as OptionalValue2<ByteArray>
        val possessionNonce: OptionalValue2<ByteArray> =
            fields[WifiCredentials.Field.possessionNonce] as OptionalValue2<ByteArray>
        return WifiCredentials(
            ssid = ssid,
            credentials = credentials,
            breadcrumb = breadcrumb,
            networkIdentity = networkIdentity,
            clientIdentifier = clientIdentifier,
            possessionNonce = possessionNonce,
        )
    }

    override val fields: Map<CommandTag, FieldInfo> = WifiCredentials.Field.entries.toTagMap()
}
