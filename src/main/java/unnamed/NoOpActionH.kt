/*
 * Singleton () -> Unit whose invocation has no effect at all.
 */
package unnamed

object NoOpActionH : () -> Unit {
    override fun invoke() = Unit
}
