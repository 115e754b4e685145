package unnamed

interface ValueProvider<T> : ListFlow<T> {
  val value: T
}
