package unnamed

/**
 * Implementation of [OptionalValue2] representing a present value of a given type.
 */
internal class OptionalValue<T>(
  /**
   * A value that cannot be `null`.
   */
  override val value: T & Any,
) : OptionalValue2<T> {

  /**
   * Catches a null passed from Java, where the T & Any type is not enforced.
   */
  init {
    requireNotNull(value) { "Required value was null." }
  }

  /**
   * User-defined map function on `value` if present, and result wraps in an [OptionalValue2].
   */
  override fun <O> map(fn: (T) -> O & Any): OptionalValue2<O & Any> = OptionalValue2.of(fn(value))

  /**
   * Performs user-defined function against `value` if present.
   */
  override fun ifPresent(fn: (T) -> Unit) {
    fn(value)
  }

  /**
   * Always `true`: this instance holds a value.
   */
  override fun isPresent() = true

  /**
   * Two objects are equal if:
   * - [other] is identical `this`, or
   * - [other] is a present [OptionalValue2] with the same `value` (byte arrays, object arrays and
   *   lists are compared by content)
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is OptionalValue2<*>) {
      return false
    }
    // An empty OptionalValue2 never equals a present one.
    if (!other.isPresent()) {
      return false
    }

    val v = value
    val o = other.value

    // Content comparison applies only when both values are the same container kind. A ByteArray
    // against a List falls through to ==.
    if (v is ByteArray && o is ByteArray) {
      return v.contentEquals(o)
    }
    if (v is Array<*> && o is Array<*>) {
      return v.contentDeepEquals(o)  // Handles nested arrays and arrays of objects
    }
    // Both lists become arrays so nested arrays compare by content. For example,
    // listOf(byteArrayOf(1)) equals another listOf(byteArrayOf(1)).
    if (v is List<*> && o is List<*>) {
      // For a generic List, an element-wise comparison is needed.
      return v.toTypedArray().contentDeepEquals(o.toTypedArray())
    }
    // For other types, or if types don't match for the above checks, fall back to object's equals
    return v == o
  }

  /**
   * Compute the hash code for this object.
   *
   * Byte arrays, object arrays and lists are hashed by content; any other [value] uses its own
   * hash code.
   *
   * For example, an `OptionalValue` instance wrapping a `ByteArray` will return
   * the hash code of the array's contents.
   * @return A hash code for this object.
   */
  override fun hashCode(): Int {
    val v = value

    // Mirrors the branches in equals, so values that are equal by content get the same hash code.
    if (v is ByteArray) {
      return v.contentHashCode()
    }
    if (v is Array<*>) {
      return v.contentDeepHashCode() // Handles nested arrays and arrays of objects
    }
    if (v is List<*>) {
      // For a generic List
      return v.toTypedArray().contentDeepHashCode()
    }
    return v.hashCode() // Use the hash code of the held object otherwise
  }

  /**
   * Returns a string representation of this OptionalValue instance.
   * @return A string representation of this OptionalValue instance, in the format
   *   "OptionalValue(<value>)", where the value is represented by its `toString()` value.
   */
  override fun toString(): String {
    val v = value.toString()
    return "OptionalValue($v)"
  }
}
