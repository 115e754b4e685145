package unnamed

/**
 * Reordering these constants changes their ordinals and their compareTo order.
 */
enum class Priority {
    URGENT,
    TOP,
    HIGH,
    DEFAULT,
    LOW
}
