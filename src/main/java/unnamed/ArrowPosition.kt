/*
 * Lists where an arrow sits, with NO_ARROW for none.
 */
package unnamed

enum class ArrowPosition {
    END, FAR_END, MIDDLE, START, NO_ARROW
}
