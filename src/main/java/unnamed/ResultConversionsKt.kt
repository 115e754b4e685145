package unnamed

/**
 * Each response case maps onto the matching result case, and a failure keeps its error.
 */
inline fun <V> Result3<V>.toResult(): Result<V, Throwable> {
  return when (this) {
    is Result3.Success -> success(value)
    is Result3.Failure<*> -> Failure(error)
  }
}

inline fun <V> Result<out V, out Throwable>.fromResult(): Result3<V> {
  // Wrap a successful value into a success response; an error result is kept as it is
  @Suppress("UNCHECKED_CAST")
  val mapped: Result<out Result3<V>, out Throwable> =
    if (isSuccess) success(Result3.Success(value))
    else this as Result<out Result3<V>, out Throwable>
  // A failed result becomes a Failure that carries its cause.
  return if (mapped.isSuccess) mapped.value!! else Result3.Failure(mapped.cause!!)
}
