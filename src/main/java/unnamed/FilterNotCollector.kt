package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Passes on only the `false` values. */
internal class FilterNotCollector(private val delegate: FlowCollector<Boolean>) : FlowCollector<Boolean> {
  /**
   * True values are dropped without notice; only false reaches the delegate.
   */
  override suspend fun emit(value: Boolean) {
    if (!value) {
      delegate.emit(value)
    }
  }
}
