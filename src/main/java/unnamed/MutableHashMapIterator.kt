/*
 * Walks the builder's trie as a TrieIterator and adds remove and setValue, which change the
 * builder during iteration. A modCount snapshot detects changes made elsewhere; after each of its
 * own changes the iterator refreshes the snapshot and rebuilds the path to the next key, so
 * iteration can go on. Each remove needs a next call before it.
 */
package unnamed

import java.util.ConcurrentModificationException

/*
 * Iterator for the trie
 */

internal open class MutableHashMapIterator<K, V, T>(
  private val builder: HashMapBuilder<K, V>,
  path: Array<HashMapNodeSlot<K, V, T>>
) : TrieIterator<K, V, T>(builder.root, path), MutableIterator<T> {
  private var modCount = builder.modCount
  private var currentKey: K? = null
  /**
   * Set by next and cleared by remove, so a second remove without next throws
   * IllegalStateException.
   */
  private var canRemove = false

  private fun checkForComodification() {
    if (builder.modCount != modCount) {
      throw ConcurrentModificationException()
    }
  }

  private fun checkCanRemove() {
    if (!canRemove) {
      throw IllegalStateException()
    }
  }

  // Points the path at [key] again after the builder changed
  private fun rebuildPath(keyHash: Int, node: Node3<*, *>, key: K, pathIndex: Int) {
    // Each level uses 5 hash bits: level 2 has shift 10. Beyond shift 30 no bits are left, so the
    // key is found by comparing keys one by one.
    val shift = pathIndex * 5

    if (shift > 30) {
      path[pathIndex].reset(node.buffer, node.buffer.size, 0)
      @Suppress("UNCHECKED_CAST")
      while (path[pathIndex].currentKey() as K != key)
        path[pathIndex].moveNext()
      setIndex(pathIndex)
      return
    }

    // If the bit marks an entry, the key sits at this level; otherwise the walk descends into the
    // child node at pathIndex + 1.
    val bitFlag = 1 shl hashSegment(keyHash, shift)
    if (node.hasEntryAt(bitFlag)) {
      val keyIndex = node.entryIndex(bitFlag)
      path[pathIndex].reset(node.buffer, node.entryCount * 2, keyIndex)
      setIndex(pathIndex)
    } else {
      val nodeIndex = node.nodeIndex(bitFlag)
      val newNode = node.nodeAt(nodeIndex)
      path[pathIndex].reset(node.buffer, node.entryCount * 2, nodeIndex)
      rebuildPath(keyHash, newNode, key, pathIndex + 1)
    }
  }

  fun setValue(key: K, newValue: V) {
    // An absent key is ignored, so setValue never inserts.
    if (!builder.containsKey(key))
      return

    // The next key is read before the put so that the path can be rebuilt to it afterwards.
    if (hasNext()) {
      val nextKey = key()
      builder.put(key, newValue)
      rebuildPath(nextKey?.hashCode() ?: 0, builder.root, nextKey, 0)
    } else {
      builder.put(key, newValue)
    }
    // Refreshing the snapshot keeps this iterator's own change from failing the next
    // comodification check.
    modCount = builder.modCount
  }

  override fun next(): T {
    checkForComodification()
    currentKey = key()
    canRemove = true
    return super.next()
  }

  override fun remove() {
    checkCanRemove()
    if (hasNext()) {
      val nextKey = key()
      builder.remove(currentKey as K)
      rebuildPath(nextKey?.hashCode() ?: 0, builder.root, nextKey, 0)
    } else {
      builder.remove(currentKey as K)
    }
    currentKey = null
    canRemove = false
    modCount = builder.modCount
  }
}
