/*
 * Enumerates four severity levels: neutral, positive, warning and error.
 */
package unnamed

enum class Severity {
    NEUTRAL,
    POSITIVE,
    WARNING,
    ERROR,
}
