package unnamed

/** A callback that takes one value. */
fun interface Action0<T> {
    operator fun invoke(value: T)
}
