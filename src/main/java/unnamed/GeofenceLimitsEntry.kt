/*
 * Holds five geofence limit values as a value type, with @JvmField exposing them as plain fields
 * to Java. equals and hashCode are written by hand over the same five fields, in the same order.
 */
package unnamed

data class GeofenceLimitsEntry(
    @JvmField
    val debounceInterval: Int,

    @JvmField
    val gpsAccuracyMultiplier: Float,

    @JvmField
    val maximumGeofence: Int,

    @JvmField
    val minimumGeofence: Int,

    @JvmField
    val minimumGpsAccuracyRequired: Int
) {

    override fun hashCode(): Int {
        // Each step multiplies the running result by 31 and adds the next field's hash, so field
        // order affects the result.
        var result = debounceInterval.hashCode()
        result = 31 * result + gpsAccuracyMultiplier.hashCode()
        result = 31 * result + maximumGeofence.hashCode()
        result = 31 * result + minimumGeofence.hashCode()
        result = 31 * result + minimumGpsAccuracyRequired.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is GeofenceLimitsEntry -> false
            debounceInterval != other.debounceInterval -> false
            // compareTo uses Float.compare ordering, so NaN equals NaN and 0.0 differs from -0.0.
            // This matches the bit-based Float.hashCode above.
            gpsAccuracyMultiplier.compareTo(other.gpsAccuracyMultiplier) != 0 -> false
            maximumGeofence != other.maximumGeofence -> false
            minimumGeofence != other.minimumGeofence -> false
            minimumGpsAccuracyRequired != other.minimumGpsAccuracyRequired -> false
            else -> true
        }

}
