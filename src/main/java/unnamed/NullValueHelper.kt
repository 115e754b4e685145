/*
 * Ignores its argument and always returns null, typed as nullable T.
 */
package unnamed

fun <T : Any?> nullValue(value: T): T? {
    return null
}
