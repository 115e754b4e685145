/*
 * Describes one trait backed by a cluster and turns a raw element payload into a typed trait
 * object. The payload is decoded with the held codec, and the result is passed to the creator
 * function along with the connectivity holder and the device. Identity, hashing and text form all
 * come from the cluster id alone.
 */
package unnamed

import com.google.home.matter.serialization.RequiredFieldException
import java.io.IOException

class ClusterTraitImpl<T : CommandTrait, A>(
    val clusterId: ClusterId,
    val adapter: Codec<A>,
    val traitDescriptor: Descriptor,
    val enumAdapters: Map<String, EnumAdapter2<*>>,
    val bitmapAdapters: Map<String, TypedRequest<*>>,
    val creator: TripleArgFunction<ConnectivityContainer.SourceConnectivityHolder, CommandDevice, A, T>,
    val supportedEvents: Map<String, FragmentFactoryHolder<*>>,
    val commands: Map<String, AttributeLookup>
) : TraitHolder2<T> {

    override fun getFields(): Map<String, FragmentFactoryHolder<*>> {
        return supportedEvents
    }

    override fun getTraitId(): String {
        return clusterId.toTraitId()
    }

    @Throws(RequiredFieldException::class, IOException::class)
    fun decode(
        payload: TraitElementPayload,
        metadata: ConnectivityContainer.SourceConnectivityHolder,
        client: CommandDevice
    ): T {
        // The device's session-active flag goes into the operation together with the payload.
        // Decoding failures surface as RequiredFieldException or IOException.
        val o = OperationFactory.createOperation(payload, client.isSessionActive)
        val decoded = o.decode(adapter)
        return creator(metadata, client, decoded)
    }

    /**
     * Only clusterId is compared, so instances that differ in adapter, creator or maps still count
     * as equal. hashCode hashes the same single field to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClusterTraitImpl<*, *>) return false
        if (clusterId != other.clusterId) return false
        return true
    }

    override fun hashCode(): Int {
        return clusterId.hashCode()
    }

    override fun toString(): String {
        return clusterId.toString()
    }
}
