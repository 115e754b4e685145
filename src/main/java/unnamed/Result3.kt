package unnamed

sealed class Result3<out V> {
    data class Success<V>(val value: V) : Result3<V>()
    /**
     * Failure fixes the value type to Nothing, so via out variance it fits any Result3<V>.
     */
    data class Failure<E : Throwable>(val error: E) : Result3<Nothing>()
}
