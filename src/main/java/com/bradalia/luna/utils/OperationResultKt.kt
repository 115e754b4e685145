package com.bradalia.luna.utils

import com.bradalia.luna.accessControl.Outcome

/**
 * Success becomes Outcome.Success with its value and Failure Outcome.Failure with its error.
 */
fun <V> Result<V>.toResult(): Outcome<V, Throwable> {
    return when (this) {
        is Result.Success -> Outcome.Success(this.value)
        is Result.Failure -> Outcome.Failure(this.error)
    }
}

// Unwrap extension property that returns the value held in this Result:Success instance or
// throws the exception held in this Result:Failure instance.
val <V : Any> Result<V>.requireValue: V
    /**
     * Behaves exactly like unwrapOrThrow, which this getter forwards to.
     */
    inline get() = unwrapOrThrow

fun <V : Any> Result<V>.getOrDefault(default: V): V {
    return when (this) {
        is Result.Success -> this.value
        is Result.Failure -> default

    }
}

/**
 * V may be nullable here, so a null return cannot tell a Failure apart from a Success holding
 * null.
 */
fun <V> Result<V>.getOrNull(): V? {
    return when (this) {
        is Result.Success -> this.value
        is Result.Failure -> null
    }
}

// Unwrap extension property that returns the value held in this Result:Success instance
// or throws the exception held in this Result:Failure instance.
val <V : Any> Result<V>.unwrapOrThrow: V
    get() = when (this) {
            is Result.Success -> this.value
            is Result.Failure -> throw this.error
        }

/** True for a Success, false for a Failure. */
fun <V> Result<V>.isSuccessful(): Boolean = this is Result.Success
