/*
 * Declares one shared Throwable object with no message or cause.
 */
package unnamed

object StableError : Throwable()
