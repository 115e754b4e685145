package unnamed

/** A class reference. */
typealias wf9<T : Any> = kotlin.reflect.KClass<T>
