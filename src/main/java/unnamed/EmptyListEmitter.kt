/*
 * Gives list collectors a one-call way to emit an empty device list.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal object EmptyListEmitter {

  suspend fun FlowCollector<List<DeviceScanRecord>>.emitEmpty() {
    emit(emptyList())
  }
}
