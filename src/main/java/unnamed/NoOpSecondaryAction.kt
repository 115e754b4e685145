/*
 * Singleton zero-argument function whose invoke does nothing and returns Unit.
 */
package unnamed

object NoOpSecondaryAction : Function0<Unit> {
    override fun invoke() {}
}
