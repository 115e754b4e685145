/*
 * Self-typed base for values that merge, subtract and name their flow class.
 */
package unnamed

import kotlin.reflect.KClass

abstract class Combinable<T : Combinable<T>> {
    abstract fun merge(oth: T?): T
    abstract fun getFlow(): KClass<out T>
    abstract fun subtract(oth: T?): T?
}
