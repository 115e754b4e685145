package unnamed

import org.joda.time.DateTime

/** A bridge's reported status and when it last changed, came online and went offline. */
data class BridgeStatusInfo(
    val currentState: String?,
    val updatedAt: DateTime?,
    val lastOnlineAt: DateTime?,
    val lastOfflineAt: DateTime?,
)
