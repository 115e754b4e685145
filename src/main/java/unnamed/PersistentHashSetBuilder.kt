/*
 * Mutable builder for an insertion-ordered set, kept as a hash map from each element to its
 * previous and next neighbours plus first and last pointers. Together these form a doubly linked
 * list threaded through the map. add appends at the tail, and remove unlinks an element by
 * rewriting its neighbours' links. build freezes the map and returns the original set when nothing
 * changed.
 */
package unnamed

class OrderedSetBuilder<E : Any?>(set: LinkedElementSet<E>) : BaseMutableSet<E>(), ElementSet.Builder<E> {
  private var persistentSet: LinkedElementSet<E> = set
  var firstElement: Any? = persistentSet.firstElement()
    private set
  private var lastElement: Any? = persistentSet.lastElement()
  val hashMap: HashTrieMapBuilder<E, PreviousNext> = persistentSet.hashMap().builder()

  override val size: Int get() = hashMap.size

  override fun clear() {
    hashMap.clear()
    // Both ends go back to the NullHash marker, and the next add sees an empty builder.
    firstElement = NullHash
    lastElement = NullHash
  }

  override fun hashCode(): Int {
    return super.hashCode()
  }

  override fun add(element: E): Boolean {
    if (hashMap.containsKey(element)) {
      return false
    }
    // The first element becomes both head and tail, with a link that has no neighbours.
    if (isEmpty()) {
      firstElement = element
      lastElement = element
      hashMap[element] = PreviousNext()
    } else {
      // Appending C to A,B sets B.next=C and C.previous=B, then moves the tail to C.
      val last = hashMap[lastElement]!!
      hashMap[lastElement as E] = last.withNext(element)
      hashMap[element] = PreviousNext(lastElement)
      lastElement = element
    }
    return true
  }

  /**
   * If building yields the very map of the source set, the ends must also be unchanged and the
   * existing set is reused. Otherwise a new set is made from the current ends. Either way it
   * becomes the base for later builds.
   */
  override fun build(): ElementSet<E> {
    val hashMap = hashMap.build()
    val newSet: LinkedElementSet<E> = when {
      hashMap === persistentSet.hashMap() -> {
        requireCondition(firstElement === persistentSet.firstElement())
        requireCondition(lastElement === persistentSet.lastElement())
        persistentSet
      }

      else -> LinkedElementSet(firstElement, lastElement, hashMap)
    }
    persistentSet = newSet
    return newSet
  }

  override fun iterator() = BuilderIterator(this)

  override fun contains(element: E) = hashMap.containsKey(element)

  override fun remove(element: E): Boolean {
    // An absent element returns false and leaves both ends untouched.
    val previousNext = hashMap.remove(element) ?: return false
    // Removing B from A,B,C sets A.next=C and C.previous=A. Removing the head instead moves
    // firstElement to its next neighbour.
    if (previousNext.hasPrevious()) {
      val previousPreviousNext = hashMap[previousNext.previous]!!
      hashMap[previousNext.previous as E] = previousPreviousNext.withNext(previousNext.next)
    } else {
      firstElement = previousNext.next
    }
    if (previousNext.hasNext()) {
      val nextPreviousNext = hashMap[previousNext.next]!!
      hashMap[previousNext.next as E] = nextPreviousNext.withPrevious(previousNext.previous)
    } else {
      // Removing the tail moves lastElement back to its previous neighbour.
      lastElement = previousNext.previous
    }
    return true
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) {
      return true
    }
    if (other !is Set<*>) {
      return false
    }
    val s = size
    if (s != other.size) {
      return false
    } else if (other is LinkedElementSet<*>) {
      // The value comparator always returns true, so only key membership is compared and order is
      // ignored.
      return hashMap.node().equalsWith(other.hashMap().node()) { _, _ -> true }
    } else if (other is OrderedSetBuilder<*>) {
      return hashMap.node().equalsWith(other.hashMap.node()) { _, _ -> true }
    }
    return super.equals(other)
  }
}
