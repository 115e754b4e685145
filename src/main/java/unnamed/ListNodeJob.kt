/*
 * Wraps a NodeList as an Activatable that always reports inactive and exposes the list as its job.
 */
package unnamed

class ListNodeJob(
    list: NodeList
) : Activatable {
    override val isActive: Boolean
        get() = false
    override val job: NodeList = list
    override fun toString(): String {
        return super.toString()
    }
}
