/*
 * Stateless singleton that accepts any CheckState and does nothing with it.
 */
package unnamed

object IgnoreEventConsumer : (CheckState) -> Unit {

    override fun invoke(it: CheckState) = Unit
}
