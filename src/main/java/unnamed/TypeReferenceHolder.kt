package unnamed

/**
 * Captures the class of the subclass's first type argument.
 */
abstract class TypeReferenceHolder<T> {
  /**
   * Read from javaClass, so it reflects the concrete subclass's type argument.
   */
  val type: Class<out T> = getSuperclassTypeArgument(javaClass, 0)

  override fun toString(): String {
    return type.simpleName.toString()
  }
}
