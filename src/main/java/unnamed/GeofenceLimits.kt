/*
 * Holds an optional geofence limits entry under ios, which may be null.
 */
package unnamed

data class GeofenceLimits(val ios : GeofenceLimitsEntry?)
