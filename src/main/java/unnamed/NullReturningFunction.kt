/*
 * A stateless singleton function that ignores its argument and returns null.
 */
package unnamed

object NullReturningFunction : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
