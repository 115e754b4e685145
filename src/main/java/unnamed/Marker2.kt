/*
 * Marker interface with a single shared Default instance.
 */
package unnamed

interface Marker2 {
    object Default : Marker2
}
