/*
 * Single-method callback for releasing something, usable as a lambda.
 */
package unnamed

fun interface TagProvider {
    fun release()
}
