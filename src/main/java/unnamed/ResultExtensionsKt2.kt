package unnamed

val unitSuccess = success(Unit)

@Suppress("NOTHING_TO_INLINE")
inline fun <V, E : Throwable> Outcome<V, E>.getOrThrow(): Outcome<V, E> =
    if (isSuccess) throw cause else this

/**
 * Done outcomes become success(Unit); any other outcome is cast unchanged.
 */
@Suppress("UNCHECKED_CAST")
fun <E> Outcome<*, E>.ignoreFailure(): Outcome<Unit, E> =
    if (isDone) result.let { success(Unit) } else this as Outcome<Unit, E>
