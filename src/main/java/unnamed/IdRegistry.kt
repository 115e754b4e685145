/*
 * Assigns integer ids to string keys, usually class names taken through m(), sharing one
 * concurrent map and one counter per registry. Subclasses decide through lookupOrCreate whether an
 * existing entry is reused. The creator that getIdForKey passes returns the counter's value and
 * then advances it, starting from 0.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass

public abstract class IdRegistry<K, V> {
    private val ids: ConcurrentHashMap<String, Int> = ConcurrentHashMap()
    private val idCounter: AtomicInteger = AtomicInteger(0)

    /**
     * Returns the live map rather than a copy, so callers see keys added later.
     */
    public fun getIdsByKey(): Map<String, Int> = ids

    public fun <T : V, KK : K> createKey(
        kClass: KClass<KK>
    ): ThisRefDelegate<K, V, T> {
        val id = getIdForClass(kClass)
        return ThisRefDelegate(id)
    }

    /**
     * Throws NullPointerException if m() yields null for the class.
     */
    public fun <T : K> getIdForClass(kClass: KClass<T>): Int = getIdForKey(kClass.m()!!)

    // New keys get the next value of the counter.
    public fun getIdForKey(keyQualifiedName: String): Int =
        lookupOrCreate(ids, keyQualifiedName) { idCounter.getAndIncrement() }

    public fun getAllIds(): Collection<Int> = ids.values

    public abstract fun lookupOrCreate(
        ids: ConcurrentHashMap<String, Int>,
        key: String,
        create: (String) -> Int,
    ): Int
}
