/*
 * Compares a link's value with a plain value, for NodeHashMap equality.
 */
package unnamed

internal object LinkEqualsValueOther : (Link<*>, Any?) -> Boolean {
  override fun invoke(a: Link<*>, o: Any?): Boolean {
    return a.value == o
  }
}
