/*
 * An Entity2 whose only state is its id, so equality follows the id.
 */
package unnamed

data class UnknownEntity(override val id: Id) : Entity2
