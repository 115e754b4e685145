/*
 * A shared function object whose invocation does nothing and returns Unit.
 */
package unnamed

object NoOpActionA : () -> Unit {
    override fun invoke() = Unit
}
