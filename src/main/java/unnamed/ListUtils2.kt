package unnamed

/** List helpers that the code calls by this name. */
object ListUtils2 {

    @JvmStatic
    fun <T> emptyList(): List<T> = kotlin.collections.emptyList()

    /** Reports an index that went past Int.MAX_VALUE while counting. */
    @JvmStatic
    fun throwIndexOverflow(): Nothing = throw ArithmeticException("Index overflow has happened.")
}
