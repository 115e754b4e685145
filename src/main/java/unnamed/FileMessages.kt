@file:JvmName("FileMessages")

package unnamed

import java.io.File

/**
 * source must not be null; the !! throws NullPointerException otherwise.
 */
fun formatMessage(source: File?, dest: File?, msg: String?): String =
    buildErrorMessage(source!!, dest, msg)

/**
 * Returns a string in the format of "file -> other: reason", "file -> other", "file: reason"
 * or "file".
 */
fun buildErrorMessage(file: File, other: File?, reason: String?): String {
    val mergeBuilder = StringBuilder(file.toString())
    // Example: "a.txt", "b.txt", "exists" gives "a.txt -> b.txt: exists".
    if (other != null) {
        mergeBuilder.append(" -> $other")
    }
    if (reason != null) {
        mergeBuilder.append(": $reason")
    }
    return mergeBuilder.toString()
}
