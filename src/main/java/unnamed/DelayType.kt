/*
 * Lists three delay kinds: entry delay, exit delay and confirmation.
 */
package unnamed

enum class DelayType {
    ENTRY_DELAY,
    EXIT_DELAY,
    CONFIRMATION
}
