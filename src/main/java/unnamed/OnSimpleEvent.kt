/*
 * An event record whose toString masks the handle, so the raw handle stays out of its string form.
 */
package unnamed

data class OnSimpleEvent(
    val handle: String,
    val objectId: String,
    val events: List<Any>
) {
    override fun toString(): String {
        return "OnSimpleEvent(handle=${ReceiveHandleSource.mask(handle)}, objectId=$objectId, events=$events)"
    }
}
