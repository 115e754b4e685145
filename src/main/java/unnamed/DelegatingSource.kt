package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Every member forwards to the wrapped operation source except isObservationSupported, as
 * [DelegatingTransport] does for a [CommandProtocol].
 */
class DelegatingSource(context: OperationSource) : OperationSource {
  private val delegate: OperationSource = context

  override val source: EventSource
    get() = delegate.source

  override val scope: CoroutineScope
    get() = delegate.scope

  // Always reported as supported, independent of the wrapped source.
  override val isObservationSupported: Boolean
    get() = true

  override val deviceId: String
    get() = delegate.deviceId

  override suspend fun executeOperation(operation: DeviceCommand) {
    delegate.executeOperation(operation)
  }

  override fun observeDeviceNotifications(sinceTimestamp: Long): Flow<Notification2> =
    delegate.observeDeviceNotifications(sinceTimestamp)
}
