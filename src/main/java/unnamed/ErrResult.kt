package unnamed

@BindModelHook
internal class ErrResult<out E>(
  override val error: E,
  @Suppress("UNUSED_PARAMETER") placeholder: Any? = null,
) : Result<Nothing>() {
  override val value: Nothing?
    get() = null

  override fun errorOrNull(): E = error

  /**
   * An error result holds no value, so read errorOrNull or value instead of calling this.
   */
  override fun getResult(): Nothing {
    throw NoSuchElementException()
  }

  override val isDone: Boolean = true
  override var consumed: Boolean = false

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Only another ErrResult with an equal error is equal. A null error hashes to 0.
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
