/*
 * Holds a bridge's identity, model, firmware, status, connected locks, credentials and timestamps,
 * all as nullable fields, so any of them may be absent.
 */
package unnamed

import org.joda.time.DateTime

class BridgeInfo2
    (
    val id: String?,
    val mfgBridgeId: String?,
    val deviceModel: String?,
    val isOperative: Boolean?,
    val firmwareVersion: String?,
    val supportsHyperBridge: Boolean?,
    val locks: List<BridgeLockConnection>?,
    val status: BridgeStatusInfo?,
    val appId: String?,
    val wifiMacAddress: String?,
    val bridgeAuthenticationToken: String?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
)
