/*
 * Identifies a MatterCertificate by its id and object data. Equality and hashing use only those
 * two fields, so the traits and connectivity map never affect them.
 */
package unnamed

class MatterCertificateImpl(
    override val id: HomeObjectId,
    homeManager: HomeManager,
    private val supportedTraits: List<*>,
    private val objectData: ObjectData,
    private val sourceConnectivityMap: Map<*, *>,
) : MatterCertificate {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatterCertificateImpl) return false
        if (id != other.id) return false
        if (objectData != other.objectData) return false
        return true
    }

    /**
     * Combines the id and objectData hashes with a multiplier of 31, so objects that are equal get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + objectData.hashCode()
        return result
    }

    override fun toString(): String = "MatterCertificateImpl(id=$id)"
}
