/*
 * Wraps a Byte so that it reads as 0–255 when compared and printed.
 */
package unnamed

@JvmInline
public value class UnsignedByte(
  val value: Byte
) : Comparable<UnsignedByte> {
  /**
   * Masking maps -1 to 255, so it sorts above 127.
   */
  override operator fun compareTo(other: UnsignedByte): Int =
      (value.toInt() and 0xFF).compareTo(other.value.toInt() and 0xFF)

  override fun toString(): String = (value.toInt() and 0xFF).toString()

  public companion object
}
