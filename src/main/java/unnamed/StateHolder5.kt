package unnamed

/**
 * Interface for classes that expose a state
 */
interface StateHolder5 {
    /**
     * Implementations expose their state only through this read-only property.
     */
    val state: ContentReceiver
}
