/*
 * Represents the failure side of a result that carries only an error: it reports failure,
 * getOrNull returns null and reading value throws NoSuchElementException. Equality and hashing
 * depend only on the error.
 */
package unnamed

import androidx.annotation.Keep

@Keep
class ErrResult<out E>(
  override val error: E,
  @Suppress("UNUSED_PARAMETER") placeholder: Any? = null,
) : Result<Nothing, E>() {
  override val value: Nothing
    get() = throw NoSuchElementException()

  override val cause: E get() = error

  /**
   * An error result holds no value, so this returns null.
   */
  override fun getOrNull(): Nothing? = null

  override val isFailure: Boolean = true
  override val isSuccess: Boolean = false

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // The exact runtime class must match, so a subclass holding an equal error is not equal.
    if (other == null || this::class != other::class) return false
    other as ErrResult<*>
    return error == other.error
  }

  override fun hashCode(): Int {
    return error?.hashCode() ?: 0
  }

  override fun toString(): String {
    return "Err($error)"
  }
}
