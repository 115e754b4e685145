package unnamed

/**
 * Declares no members of its own beyond MappedMarker.
 */
internal interface SmartApiMarker : MappedMarker
