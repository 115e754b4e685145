/*
 * Holds the descriptor attributes as plain values and gives them value semantics. Two instances
 * are equal when all eleven properties match. The hash mixes the same eleven properties in the
 * same order. The text form lists them under the name Descriptor. Lists compare element by
 * element, so separately built lists with the same entries are equal.
 */
package unnamed

internal class DescriptorAttributesImpl(
    public override val deviceTypeList: List<Descriptor.DeviceType>?,
    public override val serverList: List<ULong>?,
    public override val clientList: List<ULong>?,
    public override val partsList: List<ULong>?,
    public override val tagList: List<SemanticTagStruct>?,
    public override val endpointUniqueId: String?,
    public override val generatedCommandList: List<UInt>,
    public override val acceptedCommandList: List<UInt>,
    public override val attributeList: List<UInt>,
    public override val featureMap: DescriptorFeatureMap,
    public override val clusterRevision: UShort,
) : DescriptorAttributes {
    /**
     * Any DescriptorAttributes implementation can equal this one, since the check reads only the
     * interface's properties; null or another type gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DescriptorAttributes) return false

        // Nullable lists and endpointUniqueId match when both are null, but a null list never
        // equals an empty one.
        return deviceTypeList == other.deviceTypeList &&
                serverList == other.serverList &&
                clientList == other.clientList &&
                partsList == other.partsList &&
                tagList == other.tagList &&
                endpointUniqueId == other.endpointUniqueId &&
                generatedCommandList == other.generatedCommandList &&
                acceptedCommandList == other.acceptedCommandList &&
                attributeList == other.attributeList &&
                featureMap == other.featureMap &&
                clusterRevision == other.clusterRevision
    }

    override fun hashCode(): Int {
        // A null property hashes as 0 through Kotlin's nullable hashCode, while an empty list
        // hashes as 1; e.g. a null deviceTypeList gives 31, then an empty serverList gives 31*31+1
        // = 962, and later steps wrap on Int overflow.
        var result = 31 + deviceTypeList.hashCode()
        result = 31 * result + serverList.hashCode()
        result = 31 * result + clientList.hashCode()
        result = 31 * result + partsList.hashCode()
        result = 31 * result + tagList.hashCode()
        result = 31 * result + endpointUniqueId.hashCode()
        result = 31 * result + generatedCommandList.hashCode()
        result = 31 * result + acceptedCommandList.hashCode()
        result = 31 * result + attributeList.hashCode()
        result = 31 * result + featureMap.hashCode()
        result = 31 * result + clusterRevision.hashCode()
        return result
    }

    /**
     * The text starts with Descriptor( rather than the class name and prints every property, with
     * absent ones as null.
     */
    override fun toString(): String =
        "Descriptor(" +
                "deviceTypeList=$deviceTypeList, " +
                "serverList=$serverList, " +
                "clientList=$clientList, " +
                "partsList=$partsList, " +
                "tagList=$tagList, " +
                "endpointUniqueId=$endpointUniqueId, " +
                "generatedCommandList=$generatedCommandList, " +
                "acceptedCommandList=$acceptedCommandList, " +
                "attributeList=$attributeList, " +
                "featureMap=$featureMap, " +
                "clusterRevision=$clusterRevision" +
                ")"
}
