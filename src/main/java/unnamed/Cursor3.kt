package unnamed

/**
 * Subclasses cannot override moveTo, because it is not open.
 */
open class Cursor3 {
    // Always fails
    fun moveTo(position: Int) {
        throw NullPointerException()
    }
}
