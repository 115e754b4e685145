/*
 * A singleton no-argument function object whose every call returns null.
 */
package unnamed

object EmptyArrayFactory : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
