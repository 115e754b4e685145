package unnamed

import com.tallevo.device.core.exception.DeviceCapabilityNotFoundException
import com.tallevo.device.core.model.Capability

/**
 * Set operations go to the wrapped set; lookups by class go through capabilityMap.
 */
public class CapabilitySet private constructor(private val capabilities: Set<Capability>) : Set<Capability> by capabilities {

    /**
     * A map built from the set of capabilities for the purpose of quick lookups.
     *
     * This map is keyed by the capability classes, rather than the capability instances themselves.
     * It is built lazily on first use and fails if two capabilities share the same class.
     */
    private val capabilityMap: Map<Class<out Capability>, Capability> by lazy {
        // A duplicate class fails with IllegalStateException on the first lookup by class, not
        // when the set is built; since lazy does not cache exceptions, each later lookup fails the
        // same way.
        buildMap<Class<out Capability>, Capability> {
            capabilities.forEach { capability ->
                check(put(capability.javaClass, capability) == null) {
                    "Can't add capability of the same class more than once: ${capability.javaClass}"
                }
            }
        }
    }

    override val size: Int
        get() = this.capabilities.size

    override fun isEmpty(): Boolean = this.capabilities.isEmpty()

    /**
     * Accepts a capability type as a subject to check against this set.
     *
     * @return true if the given capability type is present in this set, false otherwise.
     */
    public operator fun contains(type: Class<out Capability>): Boolean = this.capabilityMap.containsKey(type)

    /**
     * Accepts a [Capability] to check against this CapabilitySet
     *
     * @return true if the capability is present within this set.
     */
    public override fun contains(element: Capability): Boolean = this.capabilities.contains(element)

    override fun containsAll(elements: Collection<Capability>): Boolean = this.capabilities.containsAll(elements)

    override fun iterator(): Iterator<Capability> = this.capabilities.iterator()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A plain Set holding the same capabilities is not equal to a CapabilitySet.
        if (javaClass != other?.javaClass) return false

        other as CapabilitySet

        if (capabilities != other.capabilities) return false

        return true
    }

    override fun hashCode(): Int = capabilities.hashCode()

    override fun toString(): String = capabilities.toString()

    /**
     * Finds if we support a particular capability, and if not produces a recoverable error result.
     *
     * @return [Failure] with a [DeviceCapabilityNotFoundException] if the given capability type is not present in this set.
     * @return [Success] with the given capability type if it is present in this set.
     */
    public fun <T : Capability> getCapability(type: Class<T>): Result<T, DeviceCapabilityNotFoundException> {
        // Goes through findCapability, so it matches the exact class only; an absent class gives a
        // Failure instead of null.
        @Suppress("UNCHECKED_CAST")
        val capability = this.findCapability(type) as? T ?: return Failure(DeviceCapabilityNotFoundException(type))
        return Success(capability)
    }

    /**
     * Gets a particular capability within this set.
     *
     * @return the given capability type if it is present in this set.
     * @return null if the given capability type is not present in this set.
     */
    @Suppress("UNCHECKED_CAST")
    public fun <T : Capability> findCapability(type: Class<T>): T? = capabilityMap[type] as? T

    public companion object {

        private val EMPTY = CapabilitySet(emptySet())

        public fun of(capabilities: Set<Capability>): CapabilitySet {
            // Every empty input returns the same shared EMPTY instance.
            return if (capabilities.isEmpty()) empty() else CapabilitySet(capabilities)
        }

        public fun empty(): CapabilitySet = EMPTY
    }
}
