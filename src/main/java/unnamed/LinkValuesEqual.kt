/*
 * Compares two links by value alone, for OrderedTrieMap equality checks.
 */
package unnamed

internal object LinkValuesEqual : (Link<*>, Link<*>) -> Boolean {
  override fun invoke(a: Link<*>, b: Link<*>): Boolean = a.value == b.value
}
