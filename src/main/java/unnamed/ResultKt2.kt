/*
 * Unwrap a Result into its value, or on failure null, a default, or the thrown cause.
 */
package unnamed

inline fun <V, E> Result<V, E>.getOrNull(): V? = if (isSuccess) value else null
inline fun <V, E> Result<V, E>.getOrDefault(defaultValue: V) = if (isSuccess) value else defaultValue
inline fun <V, E : Throwable> Result<V, E>.getOrThrow(): V = if (isSuccess) value else throw cause!!
