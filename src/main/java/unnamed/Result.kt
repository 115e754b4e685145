/*
 * Sealed result over a value type V and an error type E, with status flags.
 */
package unnamed

sealed class Result<out V, out E> {

  abstract val value: V

  abstract val error: E

  abstract val cause: E?

  abstract fun getOrNull(): V?

  abstract val isSuccess: Boolean

  abstract val isFailure: Boolean

  companion object
}
