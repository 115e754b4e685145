package unnamed

/**
 * Each response case maps onto the matching result case, and a failure keeps its error.
 */
inline fun <V> ApiResponse2<V>.toResult(): Result<V, Throwable> {
  return when (this) {
    is ApiResponse2.Success -> ResultFactory.success(value)
    is ApiResponse2.Failure -> ResultFactory.failure(error)
  }
}

inline fun <V> Result<out V, out Throwable>.fromResult(): ApiResponse2<V> {
  // Wrap a successful value into a success response; an error result is kept as it is
  @Suppress("UNCHECKED_CAST")
  val mapped: Result<out ApiResponse2<V>, out Throwable> =
    if (success) ResultFactory.success(ApiResponse2.Success(value))
    else this as Result<out ApiResponse2<V>, out Throwable>
  // A failed result becomes a Failure that carries its cause.
  return if (mapped.success) mapped.value else ApiResponse2.Failure(mapped.cause)
}
