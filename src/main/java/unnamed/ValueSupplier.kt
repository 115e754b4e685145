/*
 * Supplies an optional SimpleType source, and NullValueSupplier always supplies null.
 */
package unnamed

public interface ValueSupplier {

  public val source: SimpleType?

  public object NullValueSupplier : ValueSupplier {
    override val source: SimpleType?
      get() = null
  }
}
