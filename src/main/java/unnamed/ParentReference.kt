/*
 * Supplies ParentProvider with a fixed, possibly null parent object id.
 */
package unnamed

open class ParentReference(override val parentObjectId: String?) : ParentProvider
