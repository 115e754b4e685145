/*
 * Shorthand builders wrapping a value in Ok or an error in ErrResult.
 */
package unnamed

inline fun <V> success(value: V): Result<V, Nothing> {
    return Ok(value)
}

inline fun <E> failure(error: E): Result<Nothing, E> {
    return ErrResult(error)
}
