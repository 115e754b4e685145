/*
 * Enumerates two connection statuses, OK and TAP_TO_RECONNECT, with no extra data.
 */
package unnamed

enum class ReconnectStatus {
    OK,
    TAP_TO_RECONNECT
}
