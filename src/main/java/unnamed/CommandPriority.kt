/*
 * Declares five command priority levels, listed from URGENT down to LOW.
 */
package unnamed

enum class CommandPriority {
    URGENT,
    TOP,
    HIGH,
    DEFAULT,
    LOW
}
