/*
 * One shared function that ignores its argument and always returns null.
 */
package unnamed

internal object NullFunction : (Any?) -> Nothing? {
    override fun invoke(value: Any?) = null
}
