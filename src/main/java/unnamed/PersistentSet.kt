/*
 * Immutable-style set whose additions return a new set, with a mutable builder that builds one
 * back.
 */
package unnamed

interface PersistentSet<out E : Any> : ExtendedSet<E>, MutableCollectionSet<E> {
    override fun addAll(elements: Collection<@UnsafeVariance E>): PersistentSet<E>
    fun builder(): Builder<@UnsafeVariance E>
    
    interface Builder<E : Any> : MutableSet<E>, MutableCollection<E>, DeviceCommandSource, CombinedHandler {
        fun build(): PersistentSet<E>
    }
}
