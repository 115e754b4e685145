package com.bradalia.luna.model

import org.joda.time.DateTime

/**
 * A bridge's online status as the server last saw it: "online" or "offline", and when it last
 * changed, came online and went offline.
 */
interface BridgeStatus {
    val currentStatus: String?
    val updated: DateTime?
    val lastOnline: DateTime?
    val lastOffline: DateTime?
}
