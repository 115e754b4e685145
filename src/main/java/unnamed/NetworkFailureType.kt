/*
 * Enumerates kinds of network failure; only connectivity failure is defined.
 */
package unnamed

enum class NetworkFailureType {
    NETWORK_CONNECTIVITY_FAILURE,
}
