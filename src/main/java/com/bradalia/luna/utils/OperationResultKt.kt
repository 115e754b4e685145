package com.bradalia.luna.utils

import unnamed.bte
import unnamed.rse

/**
 * Success goes through bte.b with its value and Failure through bte.a with its error.
 */
fun <V> Result<V>.toResult(): rse<V, Throwable> {
    return when (this) {
        is Result.Success -> bte.b(this.value)
        is Result.Failure -> bte.a(this.error)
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
