package unnamed

/** A property reference. */
typealias mi9<V> = kotlin.reflect.KProperty<V>
