/*
 * Compares two links by value alone, ignoring their previous and next keys.
 */
package unnamed

internal object LinkValuesEqualPair : Function2<Link<*>, Link<*>, Boolean> {
  override fun invoke(a: Link<*>, b: Link<*>) = a.value == b.value
}
