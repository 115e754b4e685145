package unnamed

/** A Matter uint32 (as UnsignedByte/UnsignedShort): compared and printed as 0..4294967295. */
@JvmInline
public value class UnsignedInt(
  val value: Int
) : Comparable<UnsignedInt> {
  override operator fun compareTo(other: UnsignedInt): Int =
      (value.toLong() and 0xFFFFFFFFL).compareTo(other.value.toLong() and 0xFFFFFFFFL)
  override fun toString(): String = (value.toLong() and 0xFFFFFFFFL).toString()
}
