package unnamed

/** A class reference. */
typealias wf9<T> = kotlin.reflect.KClass<T & Any>
