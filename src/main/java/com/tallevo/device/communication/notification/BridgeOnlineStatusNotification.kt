package com.tallevo.device.communication.notification

import unnamed.BaseEvent

/**
 * The lock's bridge went online or offline: RemoteNotificationDeserializer builds it from the
 * remote status "associated_bridge_online" (isOnline = true); LockBridgeManager reads isOnline.
 */
class BridgeOnlineStatusNotification(val isOnline: Boolean) : BaseEvent() {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BridgeOnlineStatusNotification) return false
    return isOnline == other.isOnline
  }

  override fun hashCode(): Int = isOnline.hashCode()

  override fun toString(): String = "BridgeOnlineStatusNotification(isOnline=$isOnline)"
}
