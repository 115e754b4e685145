/*
 * Defines an Error subclass that carries a message and an underlying cause.
 */
package unnamed

class CauseWrappingError(
    message: String,
    cause: Throwable
) : Error(message, cause)
