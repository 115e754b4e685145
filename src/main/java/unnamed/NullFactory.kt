/*
 * Provides a factory function that always returns null.
 */
@file:JvmName("NullFactory")

package unnamed

fun emptyFactory(): u5? {
    return null
}
