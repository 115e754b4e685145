/*
 * Lists three plain states, ONLINE, OFFLINE and BLOCKED, with no data attached.
 */
package unnamed

enum class ConnectivityState {
    ONLINE,
    OFFLINE,
    BLOCKED
}
