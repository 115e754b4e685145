package unnamed

inline fun <V, E> rse<V, E>.getOrNull(): V? = if (succeeded) result else null
inline fun <V, E> rse<V, E>.getOrDefault(defaultValue: V) = if (succeeded) result else defaultValue
/**
 * On failure this rethrows the stored cause itself, unwrapped.
 */
inline fun <V, E : Throwable> rse<V, E>.getOrThrow(): V = if (succeeded) result else throw cause
