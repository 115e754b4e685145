/*
 * Declares an abstract mutable collection of Any, carrying the Kotlin-mapped marker.
 */
package unnamed

import kotlin.jvm.internal.markers.KMappedMarker

abstract class ObjectCollection : MutableCollection<Any>,
    KMappedMarker
