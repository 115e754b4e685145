package unnamed

/**
 * Resolves a value for a given class key.
 */
abstract class ClassKeyedResolver<out V : Any> {
    /**
     * V is covariant and non-null, so a resolver of a subtype can stand in where a supertype
     * resolver is expected.
     */
    abstract fun resolve(key: Class<*>): V
}
