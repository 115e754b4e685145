/*
 * Holds a node's id, in-degree, parent id, children and stale flag.
 */
package unnamed

data class GraphNode(
        val nodeId: String,
        var inDegree: Int = 0,
        var parentNodeId: String?,
        val children: MutableSet<Any> = mutableSetOf(),
        val isStale: Boolean = true
)
