package com.bradalia.luna.accessControl

/**
 * Result of an operation that can fail: a [Success] carries its value, a [Failure] the error that
 * stopped it. AccessControlManager returns it from every public operation.
 */
sealed class Outcome<out V, out E> {

    val isSuccess: Boolean get() = this is Success

    val isFailure: Boolean get() = this is Failure

    /** The value of a Success; reading it on a Failure throws IllegalStateException. */
    open val value: V get() = throw IllegalStateException("No value in $this")

    /** The error of a Failure; reading it on a Success throws IllegalStateException. */
    open val error: E get() = throw IllegalStateException("No error in $this")

    fun getOrNull(): V? = (this as? Success)?.value

    fun exceptionOrNull(): E? = (this as? Failure)?.error

    /** The value of a Success; a Failure throws its error (an error that is no Throwable is wrapped). */
    fun getOrThrow(): V = when (this) {
        is Success -> value
        is Failure -> throw error as? Throwable ?: IllegalStateException(error.toString())
    }

    inline fun <R> map(transform: (V) -> R): Outcome<R, E> = when (this) {
        is Success -> Success(transform(value))
        is Failure -> this
    }

    inline fun <R> flatMap(transform: (V) -> Outcome<R, @UnsafeVariance E>): Outcome<R, E> = when (this) {
        is Success -> transform(value)
        is Failure -> this
    }

    inline fun <F> mapFailure(transform: (E) -> F): Outcome<V, F> = when (this) {
        is Success -> this
        is Failure -> Failure(transform(error))
    }

    inline fun onSuccess(action: (V) -> Unit): Outcome<V, E> {
        if (this is Success) action(value)
        return this
    }

    inline fun onFailure(action: (E) -> Unit): Outcome<V, E> {
        if (this is Failure) action(error)
        return this
    }

    data class Success<out V>(override val value: V) : Outcome<V, Nothing>()

    data class Failure<out E>(override val error: E) : Outcome<Nothing, E>()
}
