/*
 * Interface adding no members of its own to ComponentMarker.
 */
package unnamed

interface ComponentContract : ComponentMarker
