package unnamed

/** Members the API callers read on a [Result3] (HouseLockRepo, DefaultDeviceDataProvider). */
val Result3<*>.isSuccess: Boolean
    get() = this is Result3.Success

/** The value of a success, null for a failure. */
val <V> Result3<V>.value: V?
    get() = (this as? Result3.Success)?.value

/** The error of a failure, null for a success. */
val Result3<*>.error: Throwable?
    get() = (this as? Result3.Failure<*>)?.error

fun <V> Result3<V>.getOrNull(): V? = value

/** The value of a success; a failure throws its error. */
fun <V> Result3<V>.getOrThrow(): V = when (this) {
    is Result3.Success -> value
    is Result3.Failure<*> -> throw error
}

/** The value of a success; a failure throws what [transform] makes of its error. */
inline fun <V> Result3<V>.getOrThrow(transform: (Throwable) -> Throwable): V = when (this) {
    is Result3.Success -> value
    is Result3.Failure<*> -> throw transform(error)
}

inline fun <V> Result3<V>.onFailure(action: (Throwable) -> Unit): Result3<V> {
    if (this is Result3.Failure<*>) action(error)
    return this
}
