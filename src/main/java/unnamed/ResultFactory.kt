package unnamed


/**
 * wrap exposes a value as Lazy via InitializedValue, static to Java callers.
 */
open class ResultFactory : LazyFactory() {
    companion object {
        @JvmStatic
        fun <T> wrap(value: T): Lazy<T> = InitializedValue(value)
    }
}
