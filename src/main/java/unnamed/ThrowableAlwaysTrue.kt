/*
 * A predicate that accepts every throwable, whatever its type or content.
 */
package unnamed

internal object ThrowableAlwaysTrue : (Throwable) -> Boolean {
    override fun invoke(it: Throwable) = true
}
