/*
 * Six named pairing failure cases, from preparation to entry-code removal.
 */
package unnamed

enum class PairingError {
    UNABLE_TO_PREPARE,
    UNABLE_TO_ENABLE_DISCOVERY,
    UNABLE_TO_CHECK_MATTER_CONNECTION,
    NOT_CONNECTED_TO_MATTER,
    NETWORK_ERROR,
    UNABLE_TO_REMOVE_ENTRY_CODES,
}
