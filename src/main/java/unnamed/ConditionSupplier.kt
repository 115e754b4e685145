package unnamed

/**
 * Supplies a value of type [T] and reports through [isSatisfied] whether it is satisfied.
 *
 * @param T Type of what is being supplied.
 */

interface ConditionSupplier<T> : () -> T {
  /**
   * Invoking the supplier yields the value. This reports separately whether it is satisfied.
   */
  fun isSatisfied(): Boolean
}
