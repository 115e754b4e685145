package unnamed

/**
 * Helper class that implements [propertyKey] in such a way that getting correct property key
 * for its subclass gets easier: the key is the runtime class of the subclass.
 */
abstract class ClassKeyedProperty : PropertyKeyProvider {

    /**
     * Final, so every subclass is keyed by its own runtime class.
     */
    final override val propertyKey: Class<out ClassKeyedProperty> = javaClass
}
