/*
 * Pairs an object id with its payload, giving value equality and hashing over both.
 */
package unnamed

internal data class ObjectIdentity(
    val objectId: String,
    val target: TraitElementPayload
)
