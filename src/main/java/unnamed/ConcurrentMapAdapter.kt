/*
 * Implements MutableMap with non-null keys and values by forwarding each call to one
 * ConcurrentHashMap held in map.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * Adapter to make using ConcurrentHashMap as a [MutableMap] easier.
 */
class ConcurrentMapAdapter : MutableMap<Any, Any> {
  /**
   * Public, so changes made straight to it show through every adapter method.
   */
  val map: ConcurrentHashMap<Any, Any> = ConcurrentHashMap()
  override fun clear() = map.clear()
  override fun containsKey(key: Any) = map.containsKey(key)
  override fun containsValue(value: Any) = map.containsValue(value)
  /**
   * Returns the backing map's live view rather than a copy, so edits made through it change map.
   */
  override val entries get() = map.entries
  override fun get(key: Any) = map[key]
  override val keys get() = map.keys
  override val values get() = map.values
  override fun isEmpty() = map.isEmpty()
  override val size get() = map.size

  override fun put(key: Any, value: Any) = map.put(key, value)
  override fun putAll(from: Map<out Any, Any>) = map.putAll(from)
  override fun remove(key: Any) = map.remove(key)
}
