package unnamed

import java.io.Serializable

/**
 * [PersistentHashSet] implements [MutableSet] interface over the keys of the specified [PersistentHashMap] instance.
 *
 * @param backing the modifiable [PersistentHashMap] instance that stores the elements as keys.
 */
public class PersistentHashSet<E>(private val backing: PersistentHashMap<E, *>) : SizedAbstractSet<E>(), MutableSet<E>, Serializable {

  /**
   * This constructor is provided to allow the creation of [PersistentHashSet]
   * over a new modifiable [PersistentHashMap] instance.
   */
  public constructor() : this(PersistentHashMap())

  /**
   * This constructor is provided to allow the creation of [PersistentHashSet]
   * over a new modifiable [PersistentHashMap] instance with the given initial capacity.
   */
  public constructor(initialCapacity: Int) : this(PersistentHashMap(initialCapacity))

  override val size: Int get() = backing.size

  override fun isEmpty(): Boolean = backing.isEmpty()

  override fun iterator(): MutableIterator<E> = backing.keysIterator()

  override fun contains(element: E): Boolean = backing.containsKey(element)

  /**
   * A negative result from addKey counts as the element not being added.
   */
  override fun add(element: E): Boolean = backing.addKey(element) >= 0

  override fun remove(element: E): Boolean = backing.removeKey(element)

  override fun addAll(elements: Collection<E>): Boolean {
    // The check runs before delegating, so it applies even to an empty collection that the base
    // loop would never touch.
    backing.ensureMutable()

    return super.addAll(elements)
  }

  override fun removeAll(elements: Collection<E>): Boolean {
    backing.ensureMutable()

    return super.removeAll(elements)
  }

  override fun retainAll(elements: Collection<E>): Boolean {
    backing.ensureMutable()

    return super.retainAll(elements)
  }

  override fun clear() {
    backing.clear()
  }

  /**
   * Makes the backing map read-only and returns this set, or the shared empty set when it has no elements.
   */
  public fun freeze(): Set<E> {
    // After freezing, an empty set is swapped for the shared EMPTY instance, so callers cannot
    // rely on getting this object back.
    backing.makeImmutable()

    return if (size > 0) this else EMPTY
  }

  public companion object {
    /**
     * Every frozen empty set shares this one instance, which is backed by PersistentHashMap.empty.
     */
    private val EMPTY = PersistentHashSet<Nothing>(PersistentHashMap.empty<Nothing, Nothing>())
  }
}
