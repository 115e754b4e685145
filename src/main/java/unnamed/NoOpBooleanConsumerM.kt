/*
 * Stateless singleton taking a Boolean and producing no effect whatsoever.
 */
package unnamed

object NoOpBooleanConsumerM : (Boolean) -> Unit {
    override fun invoke(it: Boolean) = Unit
}
