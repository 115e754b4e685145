package unnamed

/**
 * Read-only value source, where property identifies the member being read from thisRef.
 */
interface PropertyDelegate<T, V> {
    operator fun getValue(thisRef: T, property: mi9<*>): V
}
