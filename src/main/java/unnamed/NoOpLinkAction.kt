/*
 * Singleton zero-argument function whose invoke does nothing and returns Unit.
 */
package unnamed

object NoOpLinkAction : Function0<Unit> {
    override fun invoke() {}
}
