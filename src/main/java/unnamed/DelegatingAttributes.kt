/*
 * Wraps a power-source configuration object so it can serve as a Matter trait: each getter
 * forwards to the wrapped attributes, while the metadata and client go to the MatterTraitBase
 * superclass.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

public class DelegatingAttributes(
        public val metadata: ConnectivityContainer.SourceConnectivityHolder,
        client: CommandDevice,
        private val attributes: PowerSourceConfiguration,
) : MatterTraitBase(metadata, client),
        PowerSourceConfigurationApi,
        PowerSourceConfiguration {
    /**
     * Equality checks only the metadata and the wrapped attributes. The client passed to the
     * constructor plays no part, so two wrappers over different clients can be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DelegatingAttributes) return false

        if (metadata != other.metadata) return false
        if (attributes != other.attributes) return false

        return true
    }

    /**
     * Printing shows only the wrapped attributes, not the metadata.
     */
    override fun toString(): String = attributes.toString()

    override fun getSources(): List<UnsignedShort>? = attributes.getSources()

    @HomeExperimentalGenericApi
    override fun readTag(tagId: Int): Any? = attributes.readTag(tagId)

    override fun getClusterRevision(): Short = attributes.getClusterRevision()

    override fun getGeneratedCommandList(): List<CommandTag> = attributes.getGeneratedCommandList()

    override fun getAcceptedCommandList(): List<CommandTag> = attributes.getAcceptedCommandList()

    override fun getAttributeList(): List<CommandTag> = attributes.getAttributeList()

    override fun getFeatureMap(): Int = attributes.getFeatureMap()

    @HomeExperimentalGenericApi
    override fun getDescriptor(): Descriptor = attributes.getDescriptor()
}
