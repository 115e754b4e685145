/*
 * Pairs a Severity with a title and message, either of which may be null.
 */
package unnamed

class StatusInfo(val state: Severity, val title: String?, val message: String?) {
    enum class Severity {
        LOW, NONE
    }
}
