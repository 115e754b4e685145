/*
 * Map entry view that reads key and value from the wrapped entry.
 */
package unnamed

class ReadOnlyMapEntry(private val delegate: Map.Entry<*, *>) : Map.Entry<Any?, Any?> {
    override val key: Any?
        get() = delegate.key

    override val value: Any?
        get() = delegate.value
}
