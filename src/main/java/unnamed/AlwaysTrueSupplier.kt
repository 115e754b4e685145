package unnamed

/**
 * Always returns true.
 */
object AlwaysTrueSupplier : BooleanSupplier {
  /**
   * Constant value; the singleton holds no state and can be shared.
   */
  override val asBoolean = true
}
