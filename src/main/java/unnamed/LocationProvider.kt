/*
 * Declares a source of location data whose value may be null.
 */
package unnamed

interface LocationProvider {
    val location: LocationData?
}
