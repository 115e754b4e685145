/*
 * Enumerates connection states, with the authorizing and authorized phases split into
 * ready-to-send and waiting substates.
 */
package unnamed

enum class ConnectionState4 {
  Disabled,
  Connecting,
  Initializing,
  Authorizing_ReadyToSend,
  Authorizing_WaitingForResponse,
  Authorized_ReadyToSend,
  Authorized_WaitingForDataResponse,
  Authorized_WaitingForSecurityResponse,
  Authorized_WaitingForOTAResponse,
  Disconnecting
}
