/*
 * Enumerates error causes: unknown, illegal argument, illegal device state, and failure to locate.
 */
package unnamed

enum class ErrorReason {
    UNKNOWN,
    ILLEGAL_ARGUMENT,
    ILLEGAL_DEVICE_STATE,
    COULD_NOT_LOCATE
}
