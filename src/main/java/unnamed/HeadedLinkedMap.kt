package unnamed

/** Mutable map that keeps its keys in insertion order by linking each value to its neighbours. */
internal class HeadedLinkedMap<K, V>(internal val nodes: NodeHashMap<K, Link<V>>) : AbstractMutableMap<K, V>() {
  /**
   * EmptyObject marks the absence of a key, since null may itself be a valid key.
   */
  internal var head: Any? = EmptyObject
    private set
  private var tail: Any? = EmptyObject

  override val size: Int
    get() = nodes.size

  override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
    get() = HeadedLinkedMapEntries(this)

  override val keys: MutableSet<K>
    get() = HeadedLinkedMapKeys(this)

  override val values: MutableCollection<V>
    get() = HeadedLinkedMapValues(this)

  override fun get(key: K): V? {
    return nodes[key]?.value
  }

  @Suppress("UNCHECKED_CAST")
  override fun put(key: K, value: V): V? {
    val link = nodes[key]
    if (link != null) {
      // For the same instance nothing is rewritten, and the stored value is returned as the
      // previous one.
      if (link.value === value) return value

      // update the value without changing its position
      nodes[key] = link.withValue(value)
      // The replaced value is returned; the link keeps its neighbours, so order is unchanged.
      return link.value
    }

    // add a new link and append it to the tail
    if (isEmpty()) {
      // insert the first element
      head = key
      tail = key
      nodes[key] = Link(value)
    } else {
      // append to the tail
      val tail = tail

      // A non-empty map's tail always names a key that is present in nodes.
      val tailLink = nodes[tail as K]!!

      // The tail must have no successor; otherwise the chain would be broken.
      checkInvariant(!tailLink.hasNext)

      // update the link pointing to the tail
      nodes[tail as K] = tailLink.withNext(key)

      // put the new element
      nodes[key] = Link(value, previous = tail)
      this@HeadedLinkedMap.tail = key
    }
    return null
  }

  @Suppress("UNCHECKED_CAST")
  override fun remove(key: K): V? {
    // An unknown key unlinks nothing and returns null, just as a key mapped to null would.
    val link = nodes.remove(key) ?: return null

    if (link.hasPrevious) {
      // Update the link pointing to the previous
      val previousLink = nodes[link.previous as K]!!
      // The neighbours are relinked around the removed key, so the order of the rest is kept.
      nodes[link.previous as K] = previousLink.withNext(link.next)
    } else {
      // Set the next as head
      head = link.next
    }

    if (link.hasNext) {
      // Update the link pointing to the next
      val nextLink = nodes[link.next as K]!!
      nodes[link.next as K] = nextLink.withPrevious(link.previous)
    } else {
      // Set the previous as tail
      tail = link.previous
    }

    return link.value
  }

  override fun remove(key: K, value: V): Boolean {
    val link = nodes[key] ?: return false
    // This uses equals rather than the identity check used by put.
    if (link.value != value) return false
    remove(key)
    return true
  }

  override fun clear() {
    nodes.clear()
    head = EmptyObject
    tail = EmptyObject
  }

  override fun containsKey(key: K): Boolean = key in nodes
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Map<*, *>) return false
    if (size != other.size) return false

    // For known map types the node tries are compared directly, with only stored values checked,
    // not links.
    return when (other) {
      is OrderedTrieMap<*, *> -> nodes.node.equalsWith(other.hashMap.node, LinkValuesEqual)
      is HeadedLinkedMap<*, *> -> nodes.node.equalsWith(other.nodes.node, LinkValuesEqualPair)
      is ValueSetMap<*> -> nodes.node.equalsWith(other.node, LinkEqualsValue)
      is NodeHashMap<*, *> -> nodes.node.equalsWith(other.node, LinkEqualsValueOther)
      else -> MapHashing.equal(this, other)
    }
  }

  override fun hashCode(): Int = MapHashing.hash(this)
}
