/*
 * Wraps another CommandProtocol and forwards every property read and call to it unchanged, except
 * isObservationSupported. Scope, transport, ids, acknowledgements, command posting and
 * notification handling therefore behave exactly as in the wrapped protocol.
 */
package unnamed

import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class DelegatingTransport(context: CommandProtocol) : CommandProtocol {
  /**
   * The constructor argument is the only target of forwarding, and this class holds no other
   * state.
   */
  private val delegate: CommandProtocol = context

  /**
   * Each getter reads the delegate on every access instead of caching, so the values follow the
   * wrapped protocol.
   */
  override val scope: CoroutineScope
    get() = delegate.scope

  override val transport: DeviceMonitor
    get() = delegate.transport

  // Always reported as supported, independent of the wrapped protocol.
  override val isObservationSupported: kotlin.Boolean
    get() = true

  override val deviceId: kotlin.String
    get() = delegate.deviceId

  override val commandId: kotlin.String
    get() = delegate.commandId

  override suspend fun awaitAcknowledgement(command: kotlin.String, index: kotlin.Int, timeoutMillis: kotlin.Long) {
    delegate.awaitAcknowledgement(command, index, timeoutMillis)
  }

/**
 * The buffer-preparing lambda is passed through untouched, and the delegate decides when it runs.
 */
override suspend fun postCommandWith(channel: CommandProtocol.Channel,
    prepareCommand: (ByteBuffer) -> Any
  ) {
    delegate.postCommandWith(channel = channel, prepareCommand = prepareCommand)
  }

override suspend fun postCommand(channel: CommandProtocol.Channel,
    commandPacket: ByteArray
  ) {
    delegate.postCommand(channel = channel, commandPacket = commandPacket)
  }

  override fun observeDeviceNotifications(sinceTimestamp: kotlin.Long): Flow<Notification2> = delegate.observeDeviceNotifications(sinceTimestamp)

  override suspend fun <T : Notification2 > awaitNotification(notification: java.lang.Class<T>, timeoutMillis: kotlin.Long, predicate: (T) -> kotlin.Boolean): T = delegate.awaitNotification(notification = notification, timeoutMillis = timeoutMillis, predicate = predicate)
}
