/*
 * Groups the nullable connection, lock and lock MAC address identifiers into one value.
 */
package unnamed

data class BridgeLockConnection(
    val connectionId: String?,
    val lockId: String?,
    val lockMacAddress: String?,
)
