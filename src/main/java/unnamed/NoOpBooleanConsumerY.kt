/*
 * Stateless Boolean consumer singleton; invoking it changes nothing, returns Unit.
 */
package unnamed

object NoOpBooleanConsumerY : (Boolean) -> Unit {
    override fun invoke(it: Boolean) = Unit
}
