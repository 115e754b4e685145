/*
 * A size source that always resolves to the size it was built with; instances with equal sizes are
 * equal.
 */
package unnamed

internal class FixedSize(
  val size: Size,
) : ScreenSizeSource {
  override suspend fun resolveSize(): Size = size

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return other is FixedSize && size == other.size
  }

  override fun hashCode(): Int = size.hashCode()
}
