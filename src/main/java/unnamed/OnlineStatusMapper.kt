/*
 * Maps each connection state to true only when it is ONLINE, and forwards it.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class OnlineStatusMapper(private val upstream: FlowCollector<Boolean>) :
  FlowCollector<ConnectionState> {
  override suspend fun emit(value: ConnectionState) {
    upstream.emit(value == ConnectionState.ONLINE)
  }
}
