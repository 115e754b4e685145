package com.bradalia.luna.utils

/**
 * Outcome of a step run against a device or the server: Success carries its value, Failure the
 * error that stopped it.
 */
sealed class AuResult<out V> {

    data class Success<out V>(val value: V) : AuResult<V>()

    data class Failure<out V>(val error: Throwable) : AuResult<V>()
}
