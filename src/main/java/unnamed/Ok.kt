/*
 * Success case of Result: it carries a value and no error.
 */
package unnamed

@ResultMarker
class Ok<V>(
  override val value: V,
) : Result<V, Nothing>() {
  override val isSuccess: Boolean = true

  override fun getOrNull(): V =
    value
  override val isFailure: Boolean = false
  /**
   * Accessing error or cause on a success always throws.
   */
  override val error: Nothing get() = throw NoSuchElementException()
  override val cause: Nothing get() = throw NoSuchElementException()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Needs the exact Ok class, so subclasses never compare equal; the values are then compared
    // with ==.
    if (other == null || Ok::class.java != other.javaClass) return false
    other as Ok<*>
    return value == other.value
  }

  override fun hashCode(): Int {
    return value?.hashCode() ?: 0
  }

  override fun toString(): String {
    return "Ok($value)"
  }
}
