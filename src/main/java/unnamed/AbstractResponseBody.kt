/*
 * Sealed, closeable response body that exposes its content as a file path, optional metadata and a
 * buffered source.
 */
package unnamed

import java.io.Closeable

sealed class AbstractResponseBody : Closeable {

    abstract fun file(): FilePath

    abstract fun fileOrNull(): FilePath?

    abstract fun metadata(): Metadata?

    abstract fun source(): BufferedSource

    abstract class Metadata
}
