/*
 * Lists why a request can fail: no network, cancelled, interrupted, or unknown.
 */
package unnamed

enum class RequestFailureReason {
    NETWORK_NOT_FOUND,
    CANCELLED,
    INTERRUPTED,
    UNKNOWN
}
