package com.bradalia.luna.utils

/**
 * Outcome of an operation: Success carries its value, Failure the error that stopped it.
 */
sealed class Result<out V> {

    data class Success<out V>(val value: V) : Result<V>()

    data class Failure(val error: Throwable) : Result<Nothing>() {
        /** The same error; some callers read it under this name. */
        val exception: Throwable
            get() = error
    }
}
