package unnamed

import java.io.Closeable

/**
 * Closes this closeable if present; when [cause] is given, an exception thrown while closing is added to it as suppressed.
 */
fun Closeable?.closeAndAddSuppressed(cause: Throwable?) {
    if (this != null) {
        if (cause == null) {
            close()
        } else {
            // With a cause, a close failure is added to it as suppressed, so the original error
            // stays primary.
            try {
                close()
            } catch (e: Throwable) {
                cause.addSuppressed(e)
            }
        }
    }
}
