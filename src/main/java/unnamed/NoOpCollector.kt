package unnamed

public object NoOpCollector : Collector<Any?> {
  /**
   * Every value is discarded, so collecting into this only runs the upstream flow.
   */
  override suspend fun emit(value: Any?) {}
}
