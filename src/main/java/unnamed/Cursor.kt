/*
 * Open cursor base whose positioning call throws NullPointerException whatever position is given.
 */
package unnamed

open class Cursor {
    // Always fails
    fun moveTo(position: Int) {
        throw NullPointerException()
    }
}
