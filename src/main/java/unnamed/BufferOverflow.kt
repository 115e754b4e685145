/*
 * Overflow policy that configureSharing hands to MutableSharedFlow; SUSPEND is the default.
 */
package unnamed

public enum class BufferOverflow {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST,
}
