/*
 * Two-valued connection status: either online or offline.
 */
package unnamed

enum class ConnectionState2 {
    Online,
    Offline
}
