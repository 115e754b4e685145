package unnamed

import com.bradalia.luna.accessControl.Outcome

val unitSuccess = success(Unit)

@Suppress("NOTHING_TO_INLINE")
inline fun <V, E : Throwable> Outcome<V, E>.getOrThrow(): Outcome<V, E> =
    if (isFailure) throw error else this

/**
 * Successful outcomes become Success(Unit); any other outcome is cast unchanged.
 */
@Suppress("UNCHECKED_CAST")
fun <E> Outcome<*, E>.ignoreFailure(): Outcome<Unit, E> =
    if (isSuccess) value.let { Outcome.Success(Unit) } else this as Outcome<Unit, E>
