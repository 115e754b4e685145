/*
 * Two stateless pairing outcomes, each a singleton data object.
 */
package unnamed

sealed interface PairingEvent {
    data object SerialNumberNotMatched : PairingEvent
    data object RequestSent : PairingEvent
}
