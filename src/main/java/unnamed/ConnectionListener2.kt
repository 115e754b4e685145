/*
 * Callback contract for reacting to connection, reconnection and disconnection events.
 */
package unnamed

interface ConnectionListener2 {
    fun connected()
    fun onReconnect()
    fun onDisconnected()
}
