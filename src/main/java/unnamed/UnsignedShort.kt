/*
 * Treats a Short's bits as 0..65535 for comparison and printing, so -1 sorts and prints as 65535.
 */
package unnamed

@JvmInline
public value class UnsignedShort(public val data: Short) : Comparable<UnsignedShort> {

  override fun compareTo(other: UnsignedShort): Int = (data.toInt() and 0xFFFF).compareTo(other.data.toInt() and 0xFFFF)

  override fun toString(): String {
    return (data.toInt() and 0xFFFF).toString()
  }

  public companion object
}
