package unnamed

/**
 * Declares no members of its own beyond MappedMarker.
 */
interface SmartApiMarker : MappedMarker
