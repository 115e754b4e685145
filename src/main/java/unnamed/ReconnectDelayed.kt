package unnamed

import kotlinx.coroutines.delay

/**
 * Awaits [delayMillis], then reconnects if necessary.
 *
 * If [reason] is [DisconnectionReason.LINK_UNAVAILABLE], first waits until the network is online.
 */
internal suspend fun reconnectDelayed(
  delayMillis: Long,
  reason: DisconnectionReason,
  manager: LockBridgeManager,
) {
  // Delays under 350 ms throw IllegalArgumentException before anything waits.
  require(delayMillis >= 350L)

  // Wait for the delay
  delay(delayMillis)

  // The network wait starts only after the delay, so the total wait can exceed delayMillis.
  if (reason == DisconnectionReason.LINK_UNAVAILABLE) {
    // Wait for the network to come online
    manager.networkStateProvider.connectionStateFlow().awaitValue(NetworkConnectionState.ONLINE)
  }

  // Attempt to reconnect
  manager.reconnectIfNecessary(reason)
}
