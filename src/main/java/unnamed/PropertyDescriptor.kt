/*
 * Describes a property through its getter and const and lateinit flags; the getter links back to
 * its property.
 */
package unnamed

interface PropertyDescriptor<V> : ReflectFunction<V> {
    val getter: PropertyGetter<V>

    val isConst: Boolean

    val isLateinit: Boolean

    interface PropertyOwner<V> {
        val property: PropertyDescriptor<V>
    }

    interface PropertyGetter<V> : PropertyOwner<V>, ComposeCallback<V>
}
