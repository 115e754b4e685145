/*
 * Contract deciding whether two markers count as equivalent.
 */
package unnamed

interface MarkerEquivalence {
    fun areEquivalent(marker: Marker, tokenMarker: Marker): Boolean
}
