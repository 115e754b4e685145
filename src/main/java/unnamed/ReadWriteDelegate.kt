/*
 * Adds setValue to h6e's getValue, forming a read-write property delegate contract.
 */
package unnamed

import kotlin.reflect.KProperty

internal interface ReadWriteDelegate<T, V> : h6e<T, V> {
    override fun getValue(thisRef: T, property: KProperty<*>): V
    fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
