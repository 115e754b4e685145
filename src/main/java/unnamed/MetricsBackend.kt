/*
 * Buffers metrics events in a channel and forwards them to an interaction client from one
 * coroutine. trackEvent only enqueues and never suspends. The coroutine started at construction
 * drains the queue in order.
 */
package unnamed

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class MetricsBackend(
  val interactionClientProvider: Flow<InteractionClient?>,
  val scope: CoroutineScope,
) : EventBackend {
  /**
   * Keeps at most 100 events, and a full queue drops its oldest event.
   */
  private val eventQueue: Channel<MetricsEvent> = Channel(
    capacity = 100,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  init {
    scope.launch(CoroutineName("MetricsLoggerBackend")) {
      for (event in eventQueue) {
        // Suspends until the provider emits for each event; a null client means the event is not
        // logged.
        interactionClientProvider.first()?.logEvent(event)
      }
    }
  }

  override fun trackEvent(event: MetricsEvent) {
    // Because overflow drops old events, this fails only once the channel is closed.
    if (!eventQueue.trySend(event).isSuccess) {
      Diagnostics.logger().warn.log("[Metrics] Failed to enqueue event: %s", event)
    } else {
      Diagnostics.logger().debug.log("[Metrics] Enqueued event: %s", event)
    }
  }
}
