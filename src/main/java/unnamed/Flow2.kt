package unnamed

interface Flow2<T> {
  /**
   * With in T, a collector of any supertype of T can receive the values.
   */
  suspend fun collect(collector: Collector<in T>)
}
