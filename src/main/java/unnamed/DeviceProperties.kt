/*
 * Wraps a list of PropertyKeyProvider items and adds lookup by each item's propertyKey class. All
 * List calls go to the wrapped list. The map from key to item is built only on the first typed
 * lookup, and building it throws IllegalStateException if two items share a key. requireProperty
 * turns that lookup into Success or Failure. Equality and hash depend only on the wrapped list,
 * and the of factory returns one shared instance for any empty input.
 */
package unnamed

import com.tallevo.device.core.exception.DevicePropertyNotFoundException

class DeviceProperties private constructor(val properties: List<PropertyKeyProvider>) : List<PropertyKeyProvider> by properties {

    /**
     * Being lazy, the map is built on the first get or requireProperty call and then cached, so a
     * duplicate key is reported at that first lookup and not when the object is constructed.
     */
    private val propertyMap by lazy { indexByKey(this) }
    private val lookupMap get() = propertyMap

    /**
     * Finds the item whose propertyKey equals type, and returns null when no item has that key.
     */
    operator fun <T : PropertyKeyProvider> get(type: Class<T>): T? = lookupMap[type] as? T?

    fun <T : PropertyKeyProvider> requireProperty(type: Class<T>): Result<T, DevicePropertyNotFoundException> {
        // For example, if no item is keyed by type, the caller gets
        // Failure(DevicePropertyNotFoundException(type)) and nothing is thrown.
        val property = get(type) ?: return Failure(DevicePropertyNotFoundException(type))
        return Success(property)
    }

    fun containsProperty(element: PropertyKeyProvider): Boolean = properties.contains(element)

    override fun containsAll(elements: Collection<PropertyKeyProvider>): Boolean = properties.containsAll(elements)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceProperties) return false

        // List equality compares element by element in order, so the same items in a different
        // order are not equal.
        if (properties != other.properties) return false

        return true
    }

    /**
     * Hashes the same wrapped list that equals compares, which keeps the two consistent.
     */
    override fun hashCode(): Int = properties.hashCode()

    fun indexOfProperty(element: PropertyKeyProvider): Int = properties.indexOf(element)

    override fun isEmpty(): Boolean = properties.isEmpty()

    override fun iterator(): Iterator<PropertyKeyProvider> = properties.iterator()

    fun lastIndexOfProperty(element: PropertyKeyProvider) = properties.lastIndexOf(element)

    override fun listIterator(): ListIterator<PropertyKeyProvider> = properties.listIterator()

    override fun listIterator(index: Int): ListIterator<PropertyKeyProvider> = properties.listIterator(index)

    fun sizeOf(): Int = properties.size

    override fun subList(fromIndex: Int, toIndex: Int): List<PropertyKeyProvider> = properties.subList(fromIndex, toIndex)

    override fun toString(): String = properties.toString()

    companion object {
        // One instance is shared so that every empty input maps to the same object.
        private val EMPTY = DeviceProperties(emptyList())

        fun empty() = EMPTY

        // For example, of(emptyList()) returns the shared EMPTY, while of(listOf(a)) creates a new
        // instance.
        fun of(properties: List<PropertyKeyProvider>) = if (properties.isEmpty()) empty() else DeviceProperties(properties)

        // Indexes the properties by their key; each key may appear only once.
        private fun indexByKey(deviceProperties: DeviceProperties): Map<Class<out PropertyKeyProvider>, PropertyKeyProvider> = buildMap {
            deviceProperties.properties.forEach {
                // put returns the value already stored under that key. A non-null result means a
                // second item has the same propertyKey, so check throws IllegalStateException for
                // it.
                check(put(it.propertyKey, it) == null) { "Can't add multiple properties with the same propertyKey: ${it.propertyKey}" }
            }
        }
    }
}
