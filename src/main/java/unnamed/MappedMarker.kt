package unnamed

/** Kotlin's marker of classes that stand for mapped Java types (collections), under the name the files use. */
typealias MappedMarker = kotlin.jvm.internal.markers.KMappedMarker
