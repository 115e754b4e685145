package unnamed

/**
 * Binds this ThreadLocal and value into a ThreadLocalElement context element.
 */
fun <T> ThreadLocal<T>.asContextElement(value: T): ThreadContextElement<T> =
    ThreadLocalElement(value, this)
