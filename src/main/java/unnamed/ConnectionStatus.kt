/*
 * Lists a connection's states, including partly online and not yet known.
 */
package unnamed

enum class ConnectionStatus {
    UNKNOWN,
    ONLINE,
    OFFLINE,
    PARTIALLY_ONLINE
}
