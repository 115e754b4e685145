/*
 * Holds a trait's connectivity state, data source locality and owning device id as a value type.
 * Equality, hashing and toString all use exactly these three fields, so instances built from equal
 * values match as map keys or set entries.
 */
package unnamed

public class SupportedTraitInfo(
    public val connectivityState: ConnectivityState,
    public val dataSourceLocality: DeliveryMode,
    public val owningDeviceId: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SupportedTraitInfo) return false

        if (connectivityState != other.connectivityState) return false
        if (dataSourceLocality != other.dataSourceLocality) return false
        if (owningDeviceId != other.owningDeviceId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = connectivityState.hashCode()
        result = 31 * result + dataSourceLocality.hashCode()
        result = 31 * result + owningDeviceId.hashCode()
        return result
    }

    override fun toString(): String {
        return "SupportedTraitInfo(connectivityState=$connectivityState, dataSourceLocality=$dataSourceLocality, owningDeviceId=$owningDeviceId)"
    }
}
