/*
 * Immutable map entry that equals any Map.Entry with equal key and value, hashing as key hash XOR
 * value hash, with null as 0.
 */
package unnamed

open class ReadOnlyEntry<K, V>(override val key: K, override val value: V) : Map.Entry<K, V> {

    override fun equals(other: Any?): Boolean {
        return other is Map.Entry<*, *> && other.key == key && other.value == value
    }

    override fun hashCode(): Int {
        return (key?.hashCode() ?: 0).xor(value?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "$key=$value"
    }

}
