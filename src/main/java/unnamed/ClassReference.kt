/*
 * Equality and hashing use only jClass, so references that differ only in moduleName compare
 * equal.
 */
package unnamed

internal class ClassReference(override val jClass: Class<*>, private val moduleName: String) : OwnerClassProvider {
    override fun equals(other: Any?) =
        other is ClassReference && jClass == other.jClass

    override fun hashCode() = jClass.hashCode()

    override fun toString() = "$jClass (Kotlin reflection is not available)"
}
