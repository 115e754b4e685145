/*
 * Data holder implementing MissingStructureReason that carries only a text reason.
 */
package unnamed

data class MissingSubscription(
    override val reason: String
) : MissingStructureReason
