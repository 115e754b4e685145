/*
 * A read-only entry-set view over a mutable entry set. Iteration wraps the delegate's iterator in
 * WrappedEntryIterator, and contains defers to the superclass.
 */
package unnamed

class WrappedEntrySet<K, V>(val delegate: MutableSet<MutableMap.MutableEntry<K, V>>) :
  ReadOnlyValues<Map.Entry<K, V>>(delegate), Set<Map.Entry<K, V>> {
  override fun contains(element: Map.Entry<K, V>): Boolean {
    return super.contains(element)
  }

  override fun iterator(): Iterator<Map.Entry<K, V>> {
    val iter = this.delegate.iterator()
    return WrappedEntryIterator(iter)
  }
}
