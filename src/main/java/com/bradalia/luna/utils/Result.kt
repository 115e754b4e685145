package com.bradalia.luna.utils

/**
 * Outcome of an operation: Success carries its value, Failure the error that stopped it.
 */
sealed class Result<out V> {

    data class Success<out V>(val value: V) : Result<V>()

    data class Failure<out V>(val error: Throwable) : Result<V>()
}
