package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * A thread-safe caching resolver for [Class] keys.
 *
 * When [resolve] is called with a class, the cache is checked first.
 * If a value is found, it is returned. Otherwise, [compute] is invoked,
 * and its result is stored in the cache before being returned.
 *
 * @param compute Function responsible for generating or looking up a value for a given class.
 */
class ClassCache<V>(private val compute: (Class<*>) -> V) : ClassKeyedResolver<V>() {

  /**
   * ConcurrentHashMap rejects null values, so compute must not return null. Two threads can both
   * compute a new key; putIfAbsent keeps the first stored value, and both callers return it.
   */
  private val cache = ConcurrentHashMap<Class<*>, V>()

  /**
   * Resolves a value for the given [key] (a [Class]).
   *
   * If the value is not already cached, [compute] is called to compute it,
   * and the result is cached before returning. If another value was cached
   * in the meantime, that value is returned instead.
   */
  override fun resolve(key: Class<*>): V =
    cache[key] ?: compute(key).let { cache.putIfAbsent(key, it) ?: it }
}
