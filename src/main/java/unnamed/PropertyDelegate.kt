/*
 * A read-only delegate that yields a V for a property on T.
 */
package unnamed

import kotlin.reflect.KProperty

interface PropertyDelegate<T, V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V
}
