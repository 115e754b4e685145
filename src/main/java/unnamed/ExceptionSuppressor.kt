@file:JvmName("ExceptionSuppressor")

package unnamed

import java.io.PrintWriter
import java.io.StringWriter

/**
 * Adds an exception to the list of suppressed exceptions of this throwable.
 * 
 * @param exception The exception to add as suppressed
 */
fun Throwable.addSuppressed(exception: Throwable) {
    // A throwable cannot suppress itself
    if (this !== exception) {
        // Skipped when both are the same object, because a throwable cannot suppress itself.
        platformImplementations.addSuppressed(this, exception)
    }
}

/**
 * Gets the stack trace of this throwable as a string.
 * 
 * @return The stack trace as a string
 */
fun Throwable.stackTraceToString(): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    printStackTrace(pw)
    // Flushes so all printed output reaches the StringWriter before it is read.
    pw.flush()
    return sw.toString()
}
