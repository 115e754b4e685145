/*
 * Forwards every query, equality, hash and string call straight to the wrapped map, so changes
 * made to the delegate elsewhere show up through this view.
 */
package unnamed

/**
 * Read-only view of [delegate]; every mutating call throws [UnsupportedOperationException].
 */
class UnmodifiableMapView<K : Any?, V : Any?>(private val delegate: Map<K, V>) : Map<K, V> {
  override fun containsKey(key: K): Boolean {
    return delegate.containsKey(key)
  }

  override fun containsValue(value: V): Boolean {
    return delegate.containsValue(value)
  }

  override val entries: Set<Map.Entry<K, V>>
    get() {
      // A fresh wrapper is built on each access, so two reads return distinct objects over the
      // same delegate set.
      return WrappedEntrySet(delegate.entries)
    }

  override fun equals(other: Any?): Boolean {
    // Equality and hashCode both defer to the delegate, so this view equals any map with the same
    // entries.
    return delegate.equals(other)
  }

  override fun get(key: K): V? {
    return delegate[key]
  }

  override fun hashCode(): Int {
    return delegate.hashCode()
  }

  override fun isEmpty(): Boolean {
    return delegate.isEmpty()
  }

  override val keys: Set<K>
    get() {
      return ReadOnlyKeySet(delegate.keys)
    }

  override val size: Int
    get() {
      return delegate.size
    }

  override fun toString(): String {
    return delegate.toString()
  }

  override val values: Collection<V>
    get() {
      return ReadOnlyValues(delegate.values)
    }
}
