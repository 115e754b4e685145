package unnamed

sealed class ApiResponse2<out V> {
    data class Success<V>(val value: V) : ApiResponse2<V>()
    /**
     * Failure fixes the value type to Nothing, so via out variance it fits any ApiResponse2<V>.
     */
    data class Failure<E : Throwable>(val error: E) : ApiResponse2<Nothing>()
}
