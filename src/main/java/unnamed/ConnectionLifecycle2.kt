/*
 * Declares callbacks for connection events: connected, ready, disconnected, paused and resumed.
 */
package unnamed

interface ConnectionLifecycle2 {

    fun onConnected()

    fun onReady()

    fun onDisconnected()

    fun onPaused()

    fun onResumed()
}
